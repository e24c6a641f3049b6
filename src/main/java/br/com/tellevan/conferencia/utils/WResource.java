package br.com.tellevan.conferencia.utils;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Pairs a display string-array resource, exposed as a spinner adapter, with a parallel value
 * array, so that a stored value and a list position map to each other by index.
 */
public class WResource implements InterfaceWAdapter{
	private Context ctx;
	private int resourceValues;
	
	private ArrayAdapter<CharSequence> adapter;


	
	public WResource(Context ctx, int stringArraybase, int stringArrayValue) {
		super();
		this.ctx = ctx;
		resourceValues = stringArrayValue;
		adapter = ArrayAdapter.createFromResource(ctx, stringArraybase, android.R.layout.simple_spinner_item);
	}
	
	

	@Override
	public ArrayAdapter<CharSequence> getAdapterFromString() {
		adapter.setDropDownViewResource(android.R.layout.select_dialog_singlechoice);
		return adapter;

		
	}
	@Override
	public int getIndexOf(String valor) {
		// Keeps the last match; a value not found in the array yields 0, which selects the first
		// item.
		int posicao = 0;
		String[] valorPadrao = ctx.getResources().getStringArray(resourceValues);
		for (int i = 0; i < valorPadrao.length; i++) {
			if(valorPadrao[i].compareTo(valor)==0)posicao=i;
		}
		return posicao;
	}
	@Override
	public String getValueOf(int item) {
		String[] valorPadrao = ctx.getResources().getStringArray(resourceValues);
		// An index outside the value array throws ArrayIndexOutOfBoundsException.
		return valorPadrao[item];
	}

}
