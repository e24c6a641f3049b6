/*
 * Shows readings (Conferencias_LeituraVO) with their send status. Each row displays either the
 * entered product code or the barcode, then the quantity read, the result text and a status icon.
 * The list passed to the constructor is kept by reference and never replaced, so getLista returns
 * that object. Items the caller adds or changes appear after notifyDataSetChanged is called.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;

import java.text.DecimalFormat;
import java.util.List;

public class NAOPRECISAResultadoConferenciaAdapter extends BaseAdapter {

    private Context context;
    /**
     * Caller-owned list; getCount calls size() on it, so it must not be null when the list view
     * asks for its count.
     */
    private List<Conferencias_LeituraVO> lista;

    public NAOPRECISAResultadoConferenciaAdapter(Context context, List<Conferencias_LeituraVO> lista) {
        this.context = context;
        this.lista = lista;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public Conferencias_LeituraVO getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;

        // Inflate and attach a holder only for a new row; a recycled view reuses the holder kept
        // in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.naoprecisaresultado_conferencia_adapter, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        Conferencias_LeituraVO leitura = lista.get(i);

        //Código inserido pelo usuário
        //Se não foi informado código de barras, é exibido o código do produto; caso contrário, é exibido o código de barras.
        if (leitura.getCodbarras().compareTo("") == 0) {
            // Exactly one of the two code fields gets text; the other is set to "" so a recycled
            // row does not keep the previous reading's code.
            holder.txvCodProduto.setText(leitura.getCodproduto());
            holder.txvCodBarras.setText("");
        } else {
            holder.txvCodProduto.setText("");
            holder.txvCodBarras.setText(leitura.getCodbarras());
        }

        //Quantidade lida
        DecimalFormat df = new DecimalFormat("0.##");
        // The "0.##" pattern drops trailing zeros and keeps at most two decimals: 3.0 shows "3",
        // 2.5 shows "2.5" and 1.256 shows "1.26".
        holder.txvQtde.setText(df.format(leitura.getQtde()));

        //Status de envio
        if (leitura.getStatus() == 0) {
            // Status 0 shows a fixed "Atualizando..." text instead of the result. Any other value
            // shows the stored result, with the success icon only for 1 and the error icon for
            // every other value, such as 2 or -1.
            holder.imgEnviado.setImageResource(R.drawable.atualizando);
            holder.txvResultadoConf.setText("Atualizando...");
        } else {
            holder.txvResultadoConf.setText(leitura.getResultadoconf());
            if (leitura.getStatus() == 1) {
                holder.imgEnviado.setImageResource(R.drawable.enviado);
            } else {
                holder.imgEnviado.setImageResource(R.drawable.enviado_erro);
            }
        }

        return view;
    }

    private class ViewHolder {
        final TextView txvCodBarras;
        final TextView txvCodProduto;
        final TextView txvQtde;
        final TextView txvResultadoConf;
        final ImageView imgEnviado;

        public ViewHolder(View vw) {
            txvCodBarras = vw.findViewById(R.id.resultado_conferencia_adapter_txvCodBarras);
            txvCodProduto = vw.findViewById(R.id.resultado_conferencia_adapter_txvCodInformado);
            txvQtde = vw.findViewById(R.id.resultado_conferencia_adapter_txvQtde);
            txvResultadoConf = vw.findViewById(R.id.resultado_conferencia_adapter_txvResultadoConf);
            imgEnviado = vw.findViewById(R.id.resultado_conferencia_adapter_imgEnviado);
        }
    }

    //Retorna a lista completa.
    public List<Conferencias_LeituraVO> getLista() {
        // Returns the constructor's list itself, not a copy.
        return lista;
    }
}
