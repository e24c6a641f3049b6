/*
 * Shows the outcome of a conference pass and lets the user finish it, go back, or print labels.
 * onCreate reads the saved order and integration settings from their JSON files and labels the
 * header by the "tipo" that Main stored. It then starts two tasks: one reports the conference
 * situation into txvSituacaoConf and the other fills the product list. Back and home return
 * RESULT_OK. Confirming Continuar instead sends a finish request, copies the conference lot number
 * into the saved settings and returns RESULT_CANCELED. Label printing is hidden for tipo 2 and 3.
 */
package br.com.tellevan.conferencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.async.ConferindoTask;
import br.com.tellevan.conferencia.async.ImprimirEtiquetasTask;
import br.com.tellevan.conferencia.async.LocalizarPed_ProdsTask;
import br.com.tellevan.conferencia.async.SituacaoConfPedidoTask;
import br.com.tellevan.conferencia.json.JSONFile;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.utils.WBluetooth;
import br.com.tellevan.conferencia.vo.WSConfigVO;
import br.com.tellevan.conferencia.vo.WSPedidosVO;

import java.util.ArrayList;
import java.util.List;

public class ResultadoConferencia extends AppCompatActivity {

	public TextView txvTotais;
	public TextView txvSituacaoConf;
	private WSConfigVO wsConfigVO;
	private WSPedidosVO wsPedidosVO;
	/**
	 * Empty list handed to each label printing task started from this screen.
	 */
	private List<WBluetooth> listaBluetooth = new ArrayList<WBluetooth>();
	/**
	 * Conference lot number taken from the saved order; it is written into the settings file as
	 * nrolote when the user confirms finishing.
	 */
	private int nroloteconf = 0;
    private Integer wTipo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.resultado_conferencia);

        SharedPreferences sharedPreferences = getSharedPreferences(Main.PREFS_NOME, MODE_PRIVATE);
        // Defaults to 1, the order case, when no type has been stored.
        wTipo = sharedPreferences.getInt("tipo", 1);

		JSONFile<WSPedidosVO> json = new JSONFile<WSPedidosVO>(WSPedidosVO.class, getBaseContext());
		// The order shown here comes from its saved JSON file, not from the intent.
		WSPedidosVO pedidosVO      = json.read();

		nroloteconf = pedidosVO.getFields().getNroloteconf();

		ListView listViewPedidos = findViewById(R.id.resultado_conferencia_list);
		TextView txvNumeroPedido = findViewById(R.id.resultado_conferencia_txvNumeroPedido);
		TextView txvNumeroConferencia = findViewById(R.id.resultado_conferencia_txvNumeroConferencia);

		txvSituacaoConf = findViewById(R.id.resultado_conferencia_txvSituacaoConf);
		
		String ordenarPor = getIntent().getStringExtra("ordenarPor");
		// Sort key passed to the product task; "D" is used when the caller supplied none.
		if (ordenarPor == null) {
			ordenarPor = "D";
		}

		// Default header text; the branches below replace it with romaneio or load lot wording, so
		// for any other tipo this order wording stays.
		txvNumeroPedido.setText(getResources().getString(R.string.numeroDoPedido) + ": " + pedidosVO.getFields().getNro());
        if (wTipo == 1){
            txvNumeroPedido.setText(getResources().getString(R.string.numeroDoPedido) + ": " + pedidosVO.getFields().getNro());
        } else if(wTipo == 2){
            txvNumeroPedido.setText(getResources().getString(R.string.numeroDoRomaneio) + ": " + pedidosVO.getFields().getNro());
        } else if(wTipo == 3){
            txvNumeroPedido.setText(getResources().getString(R.string.numeroDoLoteDeCarga) + ": " + pedidosVO.getFields().getNro());
        }

		txvNumeroConferencia.setText(getResources().getString(R.string.numeroDaConferencia) + ": " + pedidosVO.getFields().getNroloteconf());
		// The situation starts as the updating text; the situation task receives this TextView,
		// and sair inspects its text.
		txvSituacaoConf.setText(getResources().getString(R.string.situacao) + ": " + getResources().getString(R.string.atualizando));

		// Products are listed with their origin quantity and without the current one; the same
		// origin flag goes to the loading task so the adapter and the task agree.
		boolean mostrarQtdOrigem = true;
		boolean mostrarQtdAtual  = false;

		Ped_ProdsAdapter ped_ProdsAdapter = new Ped_ProdsAdapter(getBaseContext(), mostrarQtdOrigem, mostrarQtdAtual);

		listViewPedidos.setAdapter(ped_ProdsAdapter);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        JSONFile<WSConfigVO> jsonFileWSConfigVO = new JSONFile<>(WSConfigVO.class,getBaseContext());
		wsConfigVO = jsonFileWSConfigVO.read();


        // These JSONVO instances serialise the config and the order into the JSON strings
        // that both tasks receive after the URL, so both get the same three arguments.
        JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
        JSONVO<WSPedidosVO> jsonvo1 = new JSONVO<>(WSPedidosVO.class);
		//Situação inicial da conferência
		SituacaoConfPedidoTask situacaoConfPedidosTask = new SituacaoConfPedidoTask(this, txvSituacaoConf);
		situacaoConfPedidosTask.executarTarefa(new String[] { wsConfigVO.getFields().getUrlIntegracao(),
                jsonvo.voToJSon(wsConfigVO),
                jsonvo1.voToJSon(pedidosVO) });

		//Carrega os produtos do pedido

		LocalizarPed_ProdsTask  localizarPed_ProdsTask = new LocalizarPed_ProdsTask(ped_ProdsAdapter, mostrarQtdOrigem, true, ordenarPor);
		localizarPed_ProdsTask.executarTarefa(new String[] { wsConfigVO.getFields().getUrlIntegracao(),
                jsonvo.voToJSon(wsConfigVO),
                jsonvo1.voToJSon(pedidosVO) });


	}
		
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// super.onOptionsItemSelected is still called after every case, and its result is what
		// gets returned.
		switch (item.getItemId()) {
		case R.id.menu_resultado_conferencia_continuar:
			sair();
			break;
		case android.R.id.home:
			voltar();
			break;
		case R.id.menu_resultado_conferencia_imprimir:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			final EditText text = new EditText(this);

			// Numeric keyboard; the field starts at "0" with its text selected, so typing replaces
			// it.
			text.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			text.setText("0");
			text.setSelectAllOnFocus(true);

			builder.setTitle("Imprimir Etiquetas")
			.setMessage("Digite a quantidade de Volumes")
			.setView(text);
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog,int which) {

					// A parse failure leaves 0, so empty, non-numeric and non-positive input all
					// end at the same message; for example "3" passes "3" to the task, while "0"
					// or "-2" is refused.
					int qtdeVolumes = 0;
					try {
						qtdeVolumes = Integer.valueOf(text.getText().toString());
					} catch (Exception e) {
					}
					if (qtdeVolumes <= 0) {
						Toast toast = new Toast(ResultadoConferencia.this);
						toast.toastAlert("Informe a quantidade de volumes");
						return;
					}

					ImprimirEtiquetasTask etiquetasTask = new ImprimirEtiquetasTask(ResultadoConferencia.this, listaBluetooth);

                    // Settings and order are reread from their files at the moment OK is pressed,
                    // and the order is kept in the wsPedidosVO field.
                    JSONFile<WSConfigVO> jsonFileTask = new JSONFile<WSConfigVO>(WSConfigVO.class,getBaseContext());
                    WSConfigVO wsConfigVO = jsonFileTask.read();

					JSONFile<WSPedidosVO> jsonPedidosTask = new JSONFile<WSPedidosVO>(WSPedidosVO.class,getBaseContext());
					wsPedidosVO = jsonPedidosTask.read();

                    JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
                    JSONVO<WSPedidosVO> jsonvo1 = new JSONVO<>(WSPedidosVO.class);


                    etiquetasTask.executarTarefa(
                            new String[]{wsConfigVO.getFields().getUrlIntegracao(),
                                    jsonvo.voToJSon(wsConfigVO),
                                    jsonvo1.voToJSon(wsPedidosVO),
                                    String.valueOf(qtdeVolumes)});

				}
		

			});

			builder.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
									}
			});

			AlertDialog alert = builder.create();

			alert.show();
			break;


		default:
			break;
		}


		return super.onOptionsItemSelected(item);
	}

	/**
	 * The confirmation text adds the current situation line, or a processing notice when that line
	 * still reads as set while the situation loads ("Situação: Atualizando…").
	 */
	private void sair(){
		new AlertDialog.Builder(this)
				.setMessage("Deseja finalizar a conferência? "+System.getProperty("line.separator")+
						(txvSituacaoConf.getText().toString().compareTo(getResources().getString(R.string.situacao) + ": " + getResources().getString(R.string.atualizando)) == 0 ?
								"A situação da conferência está sendo processada!" : txvSituacaoConf.getText().toString()))
				.setIcon(R.drawable.confirmacao)
				.setTitle("Confirmação").setCancelable(false)
				.setPositiveButton("Sim",new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,int which) {

						// wsConfigVO here is still the field loaded in onCreate, because the local
						// of the same name is declared only further down; the "F" request is sent
						// with that copy.
						ConferindoTask conferindoTask = new ConferindoTask("F");
                        JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);

						conferindoTask.executarTarefa(new String[] { wsConfigVO.getFields().getUrlIntegracao(),jsonvo.voToJSon(wsConfigVO)});

                        // A fresh copy of the settings is read and saved back with nrolote set to
                        // this conference's lot, so every other stored setting is kept as it is on
                        // disk.
                        JSONFile<WSConfigVO> jsonFileWSConfigVO = new JSONFile<>(WSConfigVO.class,ResultadoConferencia.this);

						WSConfigVO wsConfigVO = jsonFileWSConfigVO.read();
						wsConfigVO.getFields().setNrolote(nroloteconf);
						jsonFileWSConfigVO.write(wsConfigVO);

                        // Finishing reports RESULT_CANCELED, while voltar reports RESULT_OK, so
                        // the caller can tell the two exits apart.
                        ResultadoConferencia.this.setResult(RESULT_CANCELED);
                        ResultadoConferencia.this.finish();
					}
				}).setNegativeButton("Não", null).show();		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_resultado_conferencia, menu);

        MenuItem itemImprimir = menu.findItem(R.id.menu_resultado_conferencia_imprimir);

        // Label printing is hidden for romaneios and load lots (tipo 2 and 3) and shown for any
        // other type.
        if ( wTipo == 2 || wTipo == 3 ){
            itemImprimir.setVisible(false);
        } else {
            itemImprimir.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the home arrow: both end the screen with RESULT_OK.
		voltar();
	}

	private void voltar(){
        ResultadoConferencia.this.setResult(RESULT_OK);
        ResultadoConferencia.this.finish();
	}

}
