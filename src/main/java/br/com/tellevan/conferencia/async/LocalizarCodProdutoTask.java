/*
 * Looks up a scanned product code through the SOAP operation "LocalizarCodProduto" and, when the
 * server answers with code 1, passes the reading on to a follow-up task and to the on-screen list.
 * The constructor chosen sets the mode: one fills only the entry-conference fields, the other only
 * the order-conference fields, and onPostExecute picks its branch by whether confer_Entr_LeituraVO
 * is null. A progress dialog opened in onPreExecute is closed at the start of onPostExecute,
 * before any branch runs. Other codes show the server's message, and a null reply shows a
 * no-response alert.
 */
package br.com.tellevan.conferencia.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.EditText;

import br.com.tellevan.conferencia.Toast;
import br.com.tellevan.conferencia.adapter.Conferencia_Entr_ProdsAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutosAdapter;
import br.com.tellevan.conferencia.adapter.LeituraProdutos_EntrAdapter;
import br.com.tellevan.conferencia.adapter.Ped_ProdsAdapter;
import br.com.tellevan.conferencia.json.JSONVO;
import br.com.tellevan.conferencia.soap.RequisicaoSoap;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;
import br.com.tellevan.conferencia.vo.RetornoWSVO;
import br.com.tellevan.conferencia.vo.WSConfigVO;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

public class LocalizarCodProdutoTask extends AsyncTaskFixed<String, Integer, RetornoWSVO> {

    private Activity activity = null;
    private ProgressDialog dialog = null;
    private Conferencias_LeituraVO conferencias_LeituraVO = null;
    private WSConfigVO wsConfigVO = null;
    private LeituraProdutosAdapter leituraProdutosAdapter = null;
    private EditText edvLeitura = null;
    private EditText edvCodigoProduto = null;
    private EditText edvQuantidade = null;
    private Ped_ProdsAdapter ped_ProdsAdapter = null;

    private Confer_Entr_LeituraVO confer_Entr_LeituraVO = null;
    private Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter = null;
    private LeituraProdutos_EntrAdapter leituraProdutos_EntrAdapter = null;
    /**
     * Defaults to "D" because the entry-conference constructor never sets it; only the order
     * branch passes it on, to LeituraProdutosTask.
     */
    private String ordenarPor = "D";

    /**
     * Entry-conference mode. conferencias_LeituraVO, leituraProdutosAdapter and ped_ProdsAdapter
     * stay null, and the parameter named leituraProdutosAdapter is stored in
     * leituraProdutos_EntrAdapter.
     */
    public LocalizarCodProdutoTask(Activity activity, WSConfigVO wsConfigVO,
                                   Confer_Entr_LeituraVO confer_Entr_LeituraVO, LeituraProdutos_EntrAdapter leituraProdutosAdapter,
                                   EditText edvLeitura, EditText edvCodigoProduto, EditText edvQuantidade,
                                   Conferencia_Entr_ProdsAdapter conferencia_Entr_ProdsAdapter) {
        this.activity = activity;
        this.wsConfigVO = wsConfigVO;
        this.confer_Entr_LeituraVO = confer_Entr_LeituraVO;
        this.leituraProdutos_EntrAdapter = leituraProdutosAdapter;
        this.edvLeitura = edvLeitura;
        this.edvCodigoProduto = edvCodigoProduto;
        this.edvQuantidade = edvQuantidade;
        this.conferencia_Entr_ProdsAdapter = conferencia_Entr_ProdsAdapter;
    }


    /**
     * Construtor
     */
    public LocalizarCodProdutoTask(Activity activity, WSConfigVO wsConfigVO,
                                   Conferencias_LeituraVO conferencias_LeituraVO,
                                   LeituraProdutosAdapter leituraProdutosAdapter,
                                   EditText edvLeitura, EditText edvCodigoProduto, EditText edvQuantidade, Ped_ProdsAdapter ped_ProdsAdapter, String ordenarPor) {
        // Order-conference mode. confer_Entr_LeituraVO stays null, which sends onPostExecute into
        // its else branch.
        this.activity = activity;
        this.wsConfigVO = wsConfigVO;
        this.conferencias_LeituraVO = conferencias_LeituraVO;
        this.leituraProdutosAdapter = leituraProdutosAdapter;
        this.edvLeitura = edvLeitura;
        this.edvCodigoProduto = edvCodigoProduto;
        this.edvQuantidade = edvQuantidade;
        this.ped_ProdsAdapter = ped_ProdsAdapter;
        this.ordenarPor = ordenarPor;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate and not cancelable, so the user cannot close it. Only the dismiss in
        // onPostExecute removes it.
        dialog = ProgressDialog.show(activity, "Aguarde...", "Localizando produto", true, false);
        super.onPreExecute();
    }

    @Override
    protected RetornoWSVO doInBackground(String... params) {
        // params must hold three entries: [0] the service URL, [1] the configuration JSON, [2] the
        // product code. Fewer entries throw when indexed.
        String URL = params[0];
        RequisicaoSoap soap = new RequisicaoSoap();
        SoapObject soapObject = soap.soapObject("LocalizarCodProduto");

        PropertyInfo property = new PropertyInfo();
        property.setName("pJSONConfig");
        property.setType(String.class);
        property.setValue(params[1]);

        soapObject.addProperty(property);

        property = new PropertyInfo();
        property.setName("pCodProduto");
        property.setType(String.class);
        property.setValue(params[2]);

        soapObject.addProperty(property);

        // A null result here becomes the "Servidor não respondeu" alert in onPostExecute.
        return soap.executar_RetWS(soapObject, URL);
    }

    @Override
    protected void onPostExecute(RetornoWSVO retornoWSVO) {
        dialog.dismiss();
        if (retornoWSVO != null) {
            if (retornoWSVO.getCod() == 1) {

                // Chooses the branch by the constructor that was used: a non-null entry reading
                // means entry conference.
                if (confer_Entr_LeituraVO != null) { // Conferência de entrada
                    LeituraProdutos_EntrTask leituraProdutos_EntrTask = new LeituraProdutos_EntrTask(confer_Entr_LeituraVO, leituraProdutos_EntrAdapter, activity, conferencia_Entr_ProdsAdapter);

                    JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
                    // The follow-up task gets the integration URL from wsConfigVO, not the URL
                    // used for this lookup, plus wsConfigVO serialized to JSON.
                    leituraProdutos_EntrTask.executarTarefa(new String[]{wsConfigVO.getFields().getUrlIntegracao(), jsonvo.voToJSon(wsConfigVO)});

                    // The reading is added to the list right after the follow-up task is started,
                    // without waiting for it to finish. The three input fields are then cleared
                    // for the next scan.
                    leituraProdutos_EntrAdapter.addItem(confer_Entr_LeituraVO);
                    edvLeitura.setText("");
                    edvCodigoProduto.setText("");
                    edvQuantidade.setText("");
                } else {
                    LeituraProdutosTask leituraProdutosTask = new LeituraProdutosTask(conferencias_LeituraVO, leituraProdutosAdapter, activity, ped_ProdsAdapter, ordenarPor);

                    JSONVO<WSConfigVO> jsonvo = new JSONVO<>(WSConfigVO.class);
                    leituraProdutosTask.executarTarefa(new String[]{wsConfigVO.getFields().getUrlIntegracao(), jsonvo.voToJSon(wsConfigVO)});

                    leituraProdutosAdapter.addItem(conferencias_LeituraVO);
                    edvLeitura.setText("");
                    edvCodigoProduto.setText("");
                    edvQuantidade.setText("");
                }

            } else {
                // Any code other than 1 shows the server's own message and leaves the fields and
                // list as they are.
                Toast toast = new Toast(activity);
                toast.toastAlert(retornoWSVO.getMsg());
            }
        } else {
            Toast toast = new Toast(activity);
            toast.toastAlert("Servidor não respondeu");
        }
        super.onPostExecute(retornoWSVO);
    }
}
