/*
 * Lists barcode readings in the order they were added. Each row shows the code read, the quantity,
 * a send-status icon and the check result. The list only grows through addItem, and getLista
 * returns the adapter's own list rather than a copy.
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
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Conferencias_LeituraVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LeituraProdutosAdapter extends BaseAdapter
{
    private Context context;
    private List<Conferencias_LeituraVO> lista;

    public LeituraProdutosAdapter(Context context)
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
    public Conferencias_LeituraVO getItem(int position)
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
            convertView = LayoutInflater.from( context ).inflate( R.layout.leitura_produtos_adapter, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Conferencias_LeituraVO vo = lista.get( position );

        // With no barcode, the product code is shown instead and the label switches to match it.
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

        // The quantity pattern comes from Consts.FORMATOQTDE, the same pattern the other adapters
        // here use.
        DecimalFormat df = new DecimalFormat(Consts.FORMATOQTDE);
        viewHolder.txvQtde.setText( df.format( vo.getQtde() ) );

        // The sent icon appears only when enviado and processado are both "C". The error icon
        // appears when enviado is "E", or when enviado is "C" and processado is "E". Every other
        // combination, such as enviado "C" with an empty processado, shows the updating icon.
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

        return convertView;
    }

    /**
     * Appends without checking for repeats, so each reading gets its own row, and then asks the
     * list to redraw.
     */
    public void addItem(Conferencias_LeituraVO item)
    {
        this.lista.add( item );
        notifyDataSetChanged();
    }

    public List<Conferencias_LeituraVO> getLista()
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
            this.txvCodBarras     = view.findViewById( R.id.leitura_produtos_adapter_txvCodBarras );
            this.txvQtde          = view.findViewById( R.id.leitura_produtos_adapter_txvQtde );
            this.imgEnviado       = view.findViewById( R.id.leitura_produtos_imgEnviado );
            this.txvResultadoConf = view.findViewById( R.id.leitura_produtos_adapter_txvResultadoConf );
            this.lbCodBarras      = view.findViewById( R.id.leitura_produtos_adapter_lbCodBarras );
        }

    }

}
