/*
 * Shows inventory readings in a list, with one row per pair of product code and batch number.
 * addItem replaces the row with the same pair or appends a new one, and marks that row so the next
 * getView greys it for one second. resetItemQtde zeroes one row's converted quantity. setLista
 * copies the given rows into the adapter's own list, while getLista hands out that list itself.
 * Stock quantities are shown only when setIsExibirEstoque received "T".
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.vo.InventarioProdVO;

import java.util.ArrayList;
import java.util.List;

public class LeituraProdsInventario_Adapter extends BaseAdapter
{
    private Context context;
    private List<InventarioProdVO> lista = new ArrayList<>();
    /**
     * The row to highlight on its next draw; -1 means none.
     */
    private int blinkPositionIndex       = -1;
    /**
     * Only "T" shows the stock column, so the empty default hides it.
     */
    private String isExibirEstoque       = "";

    public LeituraProdsInventario_Adapter(Context context)
    {
        this.context = context;
    }


    public void setIsExibirEstoque( String isExibirEstoque )
    {
        this.isExibirEstoque = isExibirEstoque;
        notifyDataSetChanged();
    }

    /**
     * A linear search for the first row with equal codproduto and nrolote, returning -1 when none
     * matches.
     */
    private int findItemIndex( String codProduto, int nrolote )
    {
        for ( int i = 0; i < lista.size(); i++ )  {
            if ( lista.get(i).getCodproduto().equals( codProduto ) && lista.get(i).getNrolote() == nrolote )
                return i;
        }

        return -1;
    }

    public void addItem( InventarioProdVO item )
    {
        int index = findItemIndex( item.getCodproduto(), item.getNrolote() );

        // A repeated reading of the same product and batch replaces the row in place, so the list
        // keeps one row per pair and that row keeps its position.
        if ( index >= 0 )
        {
            lista.set( index, item );
        }
        else {
            lista.add( item );
            index = lista.size() - 1;
        }

        notifyDataSetChanged();
        // This is the index of the replaced or appended row; for example, appending to a list of
        // three rows marks index 3.
        blinkPositionIndex = index;
    }

    public void resetItemQtde( String codProduto, int nrolote )
    {
        int index = findItemIndex( codProduto, nrolote );

        if ( index >= 0 )
        {
            lista.get( index ).setQtde_conv( 0 );
        }

        // Notifies even when no row matched.
        notifyDataSetChanged();
    }

    public List<InventarioProdVO> getLista()
    {
        return lista;
    }

    public void setLista( List<InventarioProdVO> lista )
    {
        // Copies the element references, so adding to or removing from the caller's list later
        // does not change the rows shown.
        this.lista.clear();
        this.lista.addAll( lista );
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return lista.size();
    }

    @Override
    public Object getItem(int position)
    {
        return lista.get( position );
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        InventarioProdVO vo = lista.get( position );

        if (convertView == null)
        {
            convertView = LayoutInflater.from( context ).inflate( R.layout.inventario_produtos_adapter, parent, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txvCodProduto.setText( vo.getCodproduto() );
        viewHolder.txvProduto.setText( vo.getProduto() );
        // Two decimals, in the default locale's number format.
        viewHolder.txvQtdeLida.setText( String.format( "%.2f", vo.getQtde_conv() ) );

        // The batch number, label and description appear only for a positive nrolote; zero or a
        // negative value hides all three.
        if (vo.getNrolote() > 0)
        {
            viewHolder.txvLote.setText( String.format( "%d:", vo.getNrolote() ) );
            viewHolder.txvLoteDescr.setText( vo.getLote() );
            viewHolder.txvLote.setVisibility( View.VISIBLE );
            viewHolder.txvLoteLabel.setVisibility( View.VISIBLE );
            viewHolder.txvLoteDescr.setVisibility( View.VISIBLE );
        }
        else
        {
            viewHolder.txvLote.setVisibility( View.GONE );
            viewHolder.txvLoteLabel.setVisibility( View.GONE );
            viewHolder.txvLoteDescr.setVisibility( View.GONE );
        }

        // INVISIBLE keeps the stock column's space, so the row layout does not shift when it is
        // toggled.
        if ( isExibirEstoque.equals( "T" ) )
            viewHolder.txvQtdeEstoque.setVisibility( View.VISIBLE );
        else
            viewHolder.txvQtdeEstoque.setVisibility( View.INVISIBLE );

        viewHolder.txvQtdeEstoque.setText( String.format( "%.0f", vo.getQtde_estoque() ) );

        // Indica o item que acabou de ser lido
        //
        if ( blinkPositionIndex >= 0 && position == blinkPositionIndex )
        {
            final View viewToBlink = convertView;

            int origColor = 0;
            // The current background is assumed to be a ColorDrawable; with no background, or one
            // still highlighted by an earlier reading, the colour goes back to 0.
            Drawable background = viewToBlink.getBackground();

            if (background != null && ((ColorDrawable) background).getColor() != Color.rgb(224, 224, 224))
                origColor = ((ColorDrawable) background).getColor();

            viewToBlink.setBackgroundColor( Color.rgb(224, 224, 224) );

            final int finalOrigColor = origColor;
            // The colour goes back one second later, posted with that delay so the thread that
            // created the Handler is not held meanwhile.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    viewToBlink.setBackgroundColor( finalOrigColor );
                }
            }, 1000);

            // Cleared so the highlight fires once per addItem; later redraws of the same row leave
            // its background alone.
            blinkPositionIndex = -1;
        }

        return convertView;
    }

    /**
     * Holds the row's child views in the view tag, so they are looked up only when a row is
     * inflated.
     */
    private class ViewHolder
    {
        final TextView txvProduto;
        final TextView txvQtdeLida;
        final TextView txvCodProduto;
        final TextView txvQtdeEstoque;
        final TextView txvLote;
        final TextView txvLoteLabel;
        final TextView txvLoteDescr;

        public ViewHolder(View view)
        {
            this.txvProduto     = view.findViewById( R.id.inventario_produtos_adapter_txvProduto );
            this.txvQtdeLida    = view.findViewById( R.id.inventario_produtos_adapter_txvQtdeLida );
            this.txvCodProduto  = view.findViewById( R.id.inventario_produtos_adapter_txvCodProduto );
            this.txvQtdeEstoque = view.findViewById( R.id.inventario_produtos_adapter_txvQtdeEstoque );
            this.txvLote        = view.findViewById( R.id.inventario_produtos_adapter_txvLote );
            this.txvLoteLabel   = view.findViewById( R.id.inventario_produtos_adapter_txvLoteLabel );
            this.txvLoteDescr   = view.findViewById( R.id.inventario_produtos_adapter_txvLoteDescr );
        }
    }
}
