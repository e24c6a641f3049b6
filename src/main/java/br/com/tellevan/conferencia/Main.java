/*
 * Shows the app's home grid of six labelled icons and turns a tap into the next screen. onCreate
 * fills two parallel lists, textos and imagens, which MainAdapter renders by position, and
 * onItemClick picks its action from the tapped label's text. The two conference entries first ask
 * for a type in a dialog. They store that type, with the lots flag, under PREFS_NOME before
 * starting their activity, and ResultadoConferencia later reads "tipo" from there. The Etiquetas
 * entry asks for an order number and a volume count and hands them to a label printing task, while
 * Sair and every finish end the whole process.
 */
package br.com.tellevan.conferencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.async.ImprimirEtiquetasTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.WBluetooth;
import br.com.tellevan.conferencia.vo.PedidosVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import java.util.ArrayList;
import java.util.List;

public class Main extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Name of the shared preferences file that carries "tipo" and "lotes" from this menu to the
	 * conference screens; ResultadoConferencia opens it through this constant.
	 */
	public static final String PREFS_NOME = "PREF_TIPO";
	
	 /**
	  * Labels and icon ids are matched by index, so both lists must get entries in the same order;
	  * onItemClick compares against these exact strings, so a label changed here must be changed
	  * there too.
	  */
	 private List<String> textos = new ArrayList<String>();
	 private List<Integer> imagens = new ArrayList<Integer>();
	 private GridView gridView;
	 private MainAdapter mainAdapter;
	 private List<WBluetooth> listaBluetooth = new ArrayList<WBluetooth>();
	 /**
	  * Whether load lots may be conferred; it decides if the conference dialog offers its third
	  * choice.
	  */
	 private Boolean wLotes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		textos.add("Conferência");
		textos.add("Conferência Entradas");
		textos.add("Inventário Estoque");
		textos.add("Etiquetas");
		textos.add("Configurações");
		textos.add("Sair");

		imagens.add(R.drawable.main_codigobarras);
		imagens.add(R.drawable.main_codigobarras);
		imagens.add(R.drawable.main_clipboard);
		imagens.add(R.drawable.main_etiqueta);
        imagens.add(R.drawable.main_configuracoes);
        imagens.add(R.drawable.main_sair);

		mainAdapter = new MainAdapter();

		gridView = findViewById(R.id.main_grvImagens);
		gridView.setAdapter(mainAdapter);
		gridView.setOnItemClickListener(this);

        // Bundle.getBoolean yields false when the "lotes" key is absent, and a missing extras
        // bundle also falls back to false, so wLotes is never null after onCreate.
        Bundle param = getIntent().getExtras();

        if (param != null){
			wLotes = param.getBoolean("lotes");
		} else {
			wLotes = false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// This test is not chained to the else-if ladder below, but the labels are distinct, so at
		// most one branch runs per tap.
		if (textos.get(position).compareTo("Conferência") == 0) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Selecione o tipo da Conferência:");
			final String [] itensComLote = {"Pedidos", "Romaneios", "Lotes de Carga"};
			final String [] itensSemLote = {"Pedidos", "Romaneios"};
			// With wLotes false only two items are listed, so which is 0 or 1 and tipo can only be
			// 1 or 2; with lots, tapping "Lotes de Carga" gives which 2 and so tipo 3.
			builder.setItems((!wLotes? itensSemLote:itensComLote), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The list index is shifted up by one, so tipo 0 means no recognised choice
					// and nothing starts.
					int tipo = 0;
					switch (which) {
					case 0:
						tipo = 1;
						break;
					case 1:
						tipo = 2;
						break;
					case 2:
						tipo = 3;
					}
					
					if (tipo > 0) {
						Intent i = new Intent(Main.this, Conferencia.class);

						// commit writes synchronously, so the type and flag are stored
						// before the next screen is started.
						SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NOME, MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						editor.putInt("tipo", tipo);
                        editor.putBoolean("lotes", wLotes);
						editor.commit();

						startActivity(i);
					}
					
				}
			});
			
			AlertDialog alert = builder.create();

			alert.show();
		}
		
		if (textos.get(position).compareTo("Conferência Entradas") == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setTitle("Selecione o tipo da Conferência de Entrada:");
			String []itens = {"N° Conferência", "Chave Acesso"};
			builder.setItems(itens, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Same mapping as above: "N° Conferência" stores tipo 1 and "Chave Acesso"
					// stores tipo 2, again alongside the current lots flag.
					int tipo = 0;
					switch (which) {
					case 0:
						tipo = 1;
						break;
					case 1:
						tipo = 2;
						break;
					}
					
					if (tipo > 0) {
						Intent i = new Intent(Main.this, ConferenciaEntradas.class);

                        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NOME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putInt("tipo", tipo);
                        editor.putBoolean("lotes", wLotes);
                        editor.commit();

						startActivity(i);
					}
				}
			});
		
			AlertDialog alert = builder.create();

			alert.show();

		} else
		
		if (textos.get(position).compareTo("Inventário Estoque") == 0){
			
			Intent i = new Intent(Main.this, Inventario.class);
			startActivity(i);
			
		} else if (textos.get(position).compareTo("Etiquetas") == 0){
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			View v = View.inflate(getBaseContext(), R.layout.etiquetas_dialog,
					null);

			// Both fields are read only when OK is pressed, which is why they are final for the
			// anonymous listener.
			final EditText edvNumeroPed = v.findViewById(R.id.etiquetas_dialog_edvNroPedido);
			final EditText edvNroVolumes = v.findViewById(R.id.etiquetas_dialog_edvNroVolumes);

			builder.setTitle("Etiquetas").setView(v);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog,int which) {

                    // Integer.valueOf throws on empty or non-numeric text; each failure shows its
                    // own message and returns before anything prints. Only parse failures are
                    // rejected here, so a zero or negative count passes through.
                    Integer pedido = -1;
                    Integer qtdeVolumes = -1;
                    try {
                        pedido = Integer.valueOf(edvNumeroPed.getText().toString());
                    } catch (Exception e) {
                        Toast toast = new Toast(Main.this);
                        toast.toastAlert("Nº de pedido inválido");
                        return;
                    }

                    try {
                        qtdeVolumes = Integer.valueOf(edvNroVolumes.getText().toString());
                    } catch (Exception e) {
                        Toast toast = new Toast(Main.this);
                        toast.toastAlert("Nº de volumes inválido");
                        return;
                    }

                    ImprimirEtiquetasTask etiquetasTask = new ImprimirEtiquetasTask(Main.this, listaBluetooth);

                    // The integration settings are read from their saved JSON file on every OK, so
                    // the currently saved values are the ones sent.
                    WSConfigVO wsConfigVO = new JSONFile<>(WSConfigVO.class,getBaseContext()).read();

                    // The order object is built with id fixed at 1 and the typed number as nro,
                    // then wrapped in WSPedidosVO for serialisation.
                    PedidosVO pedidosVO = new PedidosVO();
                    pedidosVO.setId(1);
                    pedidosVO.setNro(pedido);

                    WSPedidosVO wsPedidosVO = new WSPedidosVO(pedidosVO);


                    JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
                    JSONVO<WSPedidosVO> jsonvo1 = new JSONVO<>(WSPedidosVO.class);


                    // The print task receives its arguments in this order: integration URL,
                    // configuration JSON, order JSON, then the volume count as text; for order
                    // 1234 with 3 volumes, the last two entries come from that order object and
                    // "3".
                    etiquetasTask.executarTarefa(new String[] { wsConfigVO.getFields().getUrlIntegracao(),
                            jsonvo.voToJSon(wsConfigVO),
                            jsonvo1.voToJSon(wsPedidosVO), String.valueOf(qtdeVolumes) });

                }
			});

			// Cancel has an empty handler because the dialog closes by itself when a button is
			// pressed.
			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
									}
			});

			AlertDialog alert = builder.create();

			alert.show();
			
		} else 
		if (textos.get(position).compareTo("Configurações") == 0){
			Intent i = new Intent(this, Config.class);			
			startActivity(i);			
		} else
		if (textos.get(position).compareTo("Sair") == 0){
			// finish() is overridden below to call System.exit(0) already, so the process ends
			// there.
			finish();
			System.exit(0);
		}
	}
	
	@Override
	public void finish() {
		System.exit(0);
		super.finish();
	}
	
	
	/**
	 * Feeds the grid from the parallel lists. The count comes from imagens, so textos must be at
	 * least as long. getItem and getItemId return placeholders because onItemClick works only with
	 * the position.
	 */
	class MainAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return imagens.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
            // A recycled cell keeps its ViewHolder in the view tag, so findViewById runs once per
            // inflated cell rather than on every bind.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(Main.this);
                convertView = inflater.inflate(R.layout.main_img, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.textView1.setText(textos.get(position));
            viewHolder.imageView1.setImageResource(imagens.get(position));

			return convertView;
		}
		
		private class ViewHolder {
			  final TextView textView1 ;
			  final ImageView imageView1;

			  public ViewHolder(View view) {
			    textView1 = view.findViewById(R.id.main_img_textView1);
			    imageView1 = view.findViewById(R.id.main_img_imageView1);
			  }
			}
	}

}
