/*
 * Binds the product rows of an entry check to a list view, in one of two modes fixed at
 * construction. With status shown, setLista inserts grey header rows that split checked rows
 * (conferido "T") from divergent ones, and getView draws those headers, a green or red status icon
 * per row and the batch lists. Without status, each row gets a colour strip from cor_conf and the
 * first row gets a blue background. Header rows are told apart from data rows only by tipoListagem
 * being -1.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Conferencia_Entr_ProdsVO;
import br.com.tellevan.conferencia.vo.WSConferencia_Entr_ProdsVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Conferencia_Entr_ProdsAdapter extends BaseAdapter
{
    private Context                context;
    /**
     * Replaced by the caller's list in setLista, and that list then also holds the inserted header
     * rows.
     */
    private List<WSConferencia_Entr_ProdsVO> lista = new ArrayList<>();
    private boolean exibirStatus;
    /**
     * The tipoListagem value that marks an inserted header row.
     */
    private static final int    TYPE_SEPARATOR = -1;

    public Conferencia_Entr_ProdsAdapter( Context context, boolean exibirStatus )
    {
        this.context = context;
        this.exibirStatus = exibirStatus;
    }

    @Override
    public int getCount()
    {
        return lista.size();
    }

    @Override
    public WSConferencia_Entr_ProdsVO getItem(int position)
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

        WSConferencia_Entr_ProdsVO vo = lista.get( position );

        if (convertView == null)
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.conferencia_entr_prods_adapter, parent, false );
            viewHolder  = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Header rows exist only in status mode, so the check is skipped otherwise. Each branch
        // sets text colour, visibility and background explicitly, because a recycled view keeps
        // whatever the previous row set.
        if ( exibirStatus && vo.getFields().getTipoListagem() == TYPE_SEPARATOR )
        {
            viewHolder.txvProduto.setText( vo.getFields().getDescricao() );

            // Header text is dark green for the checked group and red for any other conferido
            // value.
            if (vo.getFields().getConferido().compareTo( "T" ) == 0)
                viewHolder.txvProduto.setTextColor( Color.rgb( 0, 100, 0 ) );
            else
                viewHolder.txvProduto.setTextColor( Color.RED );
            viewHolder.txvQtdeLida.setVisibility( View.GONE );
            viewHolder.imgStatus.setVisibility( View.GONE );
            convertView.setBackgroundColor( Color.parseColor( "#d9d9d9" ) );
        }
        else {
            viewHolder.txvProduto.setText( vo.getFields().getCodproduto() + " - " + vo.getFields().getDescricao() );
            viewHolder.txvProduto.setTextColor( Color.DKGRAY );

            DecimalFormat df = new DecimalFormat(Consts.FORMATOQTDE);
            // An empty obs adds nothing; otherwise the line ends with " - " followed by the obs
            // text.
            String obs       = (vo.getFields().getObs().compareTo("") != 0) ? " - " + vo.getFields().getObs() : "";
            viewHolder.txvQtdeLida.setText( context.getResources().getString(R.string.quantidadeLida) + ": " + df.format(vo.getFields().getQtdelida()) + obs );
            viewHolder.txvQtdeLida.setVisibility( View.VISIBLE );

            if ( exibirStatus )
            {
                if (vo.getFields().getConferido().compareTo( "T" ) == 0)
                    viewHolder.imgStatus.setImageResource( R.drawable.enviado );
                else
                    viewHolder.imgStatus.setImageResource( R.drawable.enviado_erro );

                viewHolder.imgStatus.setVisibility( View.VISIBLE );
            }
            else
            {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                viewHolder.imgStatus.setVisibility( View.INVISIBLE );
            }

            // Outside status mode the first row is highlighted in blue. Every other row gets the
            // default background back, which a recycled view needs.
            if ((position == 0) && ! exibirStatus)
                convertView.setBackgroundColor( ContextCompat.getColor( context, R.color.blue ) );
            else
                convertView.setBackgroundColor( ContextCompat.getColor( context, R.color.background_material_light ) );
        }

        // Lotes
        boolean temLotes = false;

        if ( exibirStatus )
        {
            // Batches are listed only for rows whose info_lote is "E" and whose lista_lotes is not
            // empty.
            if (vo.getFields().getInfo_lote().compareTo( "E" ) == 0)
            {
                String lista_lotes = vo.getFields().getLista_lotes();
                if (lista_lotes.compareTo( "" ) != 0)
                {
                    temLotes = true;
                    viewHolder.txvLotes.setText( lista_lotes );
                }
            }
        }
        else
        {
            // Reset first, so a recycled view does not keep the previous row's colour when
            // cor_conf is not Y, G or R.
            viewHolder.llCor.setBackgroundColor( ContextCompat.getColor( context, R.color.background_material_light ) );

            if (vo.getFields().getCor_conf()
                    .compareTo( "Y" ) == 0)
                viewHolder.llCor.setBackgroundColor( Color.YELLOW );
            else if (vo.getFields().getCor_conf()
                    .compareTo( "G" ) == 0)
                viewHolder.llCor.setBackgroundColor( Color.GREEN );
            else if (vo.getFields().getCor_conf()
                    .compareTo( "R" ) == 0)
                viewHolder.llCor.setBackgroundColor( Color.RED );
        }

        // temLotes stays false outside status mode, so the batch line is always hidden there.
        if (temLotes)
            viewHolder.txvLotes.setVisibility( View.VISIBLE );
        else
            viewHolder.txvLotes.setVisibility( View.GONE );

        return convertView;
    }
    /**
     * Caches the row's child views in the view tag, so findViewById runs only when a row is first
     * inflated.
     */
    private class ViewHolder
    {
        final TextView txvProduto;
        final TextView txvLotes;
        final TextView txvQtdeLida;
        final ImageView imgStatus;
        public LinearLayout llCor;

        public ViewHolder( View view )
        {
            this.txvProduto  = view.findViewById( R.id.conferencia_entr_prods_adaptertxvProduto);
            this.txvLotes    = view.findViewById( R.id.conferencia_entr_prods_adaptertxvLotes );
            this.txvQtdeLida = view.findViewById( R.id.conferencia_entr_prods_adaptertxvQtdeLida );
            this.imgStatus   = view.findViewById( R.id.conferencia_entr_prods_adapterimgStatus );
            this.llCor       = view.findViewById(R.id.conferencia_entr_prods_adapter_llCor);
        }

    }

    /**
     * The counts only label the headers and are not computed here. In status mode the list must
     * not be empty, because the first row's conferido picks the first header. The list passed in
     * is the one that receives the inserted rows.
     */
    public void setLista( List<WSConferencia_Entr_ProdsVO> lista, int qtdeConferidos, int qtdeDivergentes)
    {
        this.lista = lista;

        if ( exibirStatus )
        {
            Conferencia_Entr_ProdsVO rowSeparator = new Conferencia_Entr_ProdsVO();
            WSConferencia_Entr_ProdsVO wsRowSeparator = new WSConferencia_Entr_ProdsVO();

            // Adiciona um separador asim que recebe a lista
            //
            rowSeparator.setConferido( lista.get( 0 ).getFields().getConferido() );
            rowSeparator.setTipoListagem( TYPE_SEPARATOR );
            // A "T" row gives "Conferidos - " plus qtdeConferidos; any other value gives
            // "Divergentes - " plus qtdeDivergentes.
            rowSeparator.setDescricao( (lista.get( 0 ).getFields().getConferido().compareTo( "T" ) == 0) ? "Conferidos - " + String.valueOf( qtdeConferidos ) : "Divergentes - " + String.valueOf( qtdeDivergentes ) );

            wsRowSeparator.setFields( rowSeparator );
            lista.add( 0, wsRowSeparator );

            // Encontra a posição para adicionar o outro separador
            //
            String conferidoOld = "";
            // Starting at index 0 also visits the new header, whose conferido equals the next
            // row's, so no change is seen there. Only the first change of conferido gets a header,
            // and then the loop stops. For example, rows T, T, F become [Conferidos, T, T,
            // Divergentes, F], and a later change back to T gets no header.
            for (int i = 0; i < lista.size(); i++)
            {
                if (conferidoOld.compareTo( "" ) != 0 && conferidoOld.compareTo( lista.get( i ).getFields().getConferido() ) != 0)
                {
                    rowSeparator = new Conferencia_Entr_ProdsVO();
                    wsRowSeparator = new WSConferencia_Entr_ProdsVO();

                    rowSeparator.setConferido( lista.get( i ).getFields().getConferido() );
                    rowSeparator.setTipoListagem( TYPE_SEPARATOR );
                    rowSeparator.setDescricao( (lista.get( i ).getFields().getConferido().compareTo( "T" ) == 0) ? "Conferidos - " + String.valueOf( qtdeConferidos ) : "Divergentes - " + String.valueOf( qtdeDivergentes ));

                    wsRowSeparator.setFields( rowSeparator );
                    lista.add( i, wsRowSeparator );
                    break;
                }
                conferidoOld = lista.get( i ).getFields().getConferido();
            }
        }
    }

}
