/*
 * Lists entry-check readings in the order they were added. Each row shows the code read, the sent
 * quantity with its unit, a send-status icon and the check result. Rows are only appended through
 * addItem, and getLista returns the adapter's own list rather than a copy. Binding runs inside a
 * try block, so an exception on one row is logged instead of propagating out of getView.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Confer_Entr_LeituraVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LeituraProdutos_EntrAdapter extends BaseAdapter
{
    private Context context;
    private List<Confer_Entr_LeituraVO> lista;

    public LeituraProdutos_EntrAdapter(Context context)
    {
        this.context = context;
        this.lista = new ArrayList<>();
    }

    @Override
    public int getCount()
    {
        return lista.size();
    }

    @Override
    public Confer_Entr_LeituraVO getItem(int position)
    {
        return lista.get( position );
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        if (convertView == null)
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.leitura_produtos_entr_adapter, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Confer_Entr_LeituraVO vo = lista.get( position );

        try
        {
            // With no barcode, the product code and its matching label are shown instead.
            if (vo.getCodbarras().compareTo( "" ) == 0)
            {
                viewHolder.txvCodBarras.setText( vo.getCodproduto() );
                viewHolder.lbCodBarras.setText( context.getResources().getString(R.string.codigoProduto) );
            }
            else
            {
                viewHolder.txvCodBarras.setText( vo.getCodbarras() );
                viewHolder.lbCodBarras.setText( context.getResources().getString(R.string.codigoDeBarras) );
            }

            DecimalFormat df = new DecimalFormat(Consts.FORMATOQTDE);
            // The quantity and unit are joined with a space; for example, a quantity formatted as
            // 12 and the unit UN give "12 UN".
            viewHolder.txvQtde.setText( df.format( vo.getQtde_enviado() ) + " " + vo.getUnidade());

            // The sent icon appears only when enviado and processado are both "C". The error icon
            // appears when enviado is "E", or when enviado is "C" and processado is "E". The
            // updating icon appears in every other case.
            if (vo.getEnviado().compareTo( "C" ) == 0) {
                if (vo.getProcessado().compareTo( "C" ) == 0)
                    viewHolder.imgEnviado.setImageResource( R.drawable.enviado );
                else if (vo.getProcessado().compareTo( "E" ) == 0)
                    viewHolder.imgEnviado.setImageResource( R.drawable.enviado_erro );
                else
                    viewHolder.imgEnviado.setImageResource( R.drawable.atualizando );
            }
            else if (vo.getEnviado().compareTo( "E" ) == 0)
                viewHolder.imgEnviado.setImageResource( R.drawable.enviado_erro );
            else
                viewHolder.imgEnviado.setImageResource( R.drawable.atualizando );

            viewHolder.txvResultadoConf.setText( vo.getResultadoconf() );
        }
        catch (Exception ex)
        {
            // The row view is still returned afterwards. Fields set before the exception keep
            // their new values, and the rest keep what the view last showed.
            Log.d("", ex.getMessage());
        }

        return convertView;
    }

    /**
     * Appends and redraws; repeated readings each get their own row.
     */
    public void addItem(Confer_Entr_LeituraVO item)
    {
        this.lista.add( item );
        notifyDataSetChanged();
    }

    public List<Confer_Entr_LeituraVO> getLista()
    {
        return lista;
    }

    /**
     * Caches the row's child views in the view tag, so they are looked up only when a row is
     * inflated.
     */
    private class ViewHolder
    {
        final TextView txvCodBarras;
        final TextView txvQtde;
        final ImageView imgEnviado;
        final TextView txvResultadoConf;
        final TextView lbCodBarras;

        public ViewHolder( View view )
        {
            this.txvCodBarras     = view.findViewById( R.id.leitura_produtos_entr_adapter_txvCodBarras );
            this.txvQtde          = view.findViewById( R.id.leitura_produtos_entr_adapter_txvQtde );
            this.imgEnviado       = view.findViewById( R.id.leitura_produtos_entr_imgEnviado );
            this.txvResultadoConf = view.findViewById( R.id.leitura_produtos_entr_adapter_txvResultadoConf );
            this.lbCodBarras      = view.findViewById( R.id.leitura_produtos_entr_adapter_lbCodBarras );
        }

    }

}
