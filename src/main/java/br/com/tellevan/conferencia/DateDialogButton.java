package br.com.tellevan.conferencia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.Button;
import android.widget.DatePicker;

import br.com.tellevan.conferencia.utils.Consts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker for a button: it opens on the date the button shows (today when it shows none) and
 * writes the chosen date back into the button's text as Consts.FORMATODATA.
 */
public class DateDialogButton implements DatePickerDialog.OnDateSetListener {

	private Activity activity;
	private Button button;
	private SimpleDateFormat formato = new SimpleDateFormat(Consts.FORMATODATA, Locale.getDefault());

	public DateDialogButton(Activity activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	public void show() {
		Calendar data = Calendar.getInstance();
		try {
			data.setTime(formato.parse(button.getText().toString()));
		} catch (ParseException e) {
			// Sem data válida no botão: abre na data de hoje.
		}
		new DatePickerDialog(activity, this, data.get(Calendar.YEAR), data.get(Calendar.MONTH), data.get(Calendar.DAY_OF_MONTH)).show();
	}

	@Override
	public void onDateSet(DatePicker view, int ano, int mes, int dia) {
		Calendar data = Calendar.getInstance();
		data.set(ano, mes, dia);
		button.setText(formato.format(data.getTime()));
	}
}
