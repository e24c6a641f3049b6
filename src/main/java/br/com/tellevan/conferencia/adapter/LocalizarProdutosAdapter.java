/*
 * Lists products, showing each item's product code and name in a recycled row. setLista keeps the
 * caller's list reference instead of copying it. getLista therefore returns that same object, and
 * later changes the caller makes to it show up in the adapter. setLista does not notify, so the
 * caller must call notifyDataSetChanged after it.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.vo.ProdutosVO;
import br.com.tellevan.conferencia.vo.WSProdutosVO;

import java.util.ArrayList;
import java.util.List;

public class LocalizarProdutosAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setLista is called.
     */
    private List<WSProdutosVO> lista = new ArrayList<>();

    public LocalizarProdutosAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public WSProdutosVO getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A holder is created only for a newly inflated row; recycled rows reuse the one stored in
        // their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.localizar_produtos_adapter, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ProdutosVO vo = lista.get(i).getFields();
        holder.txvCodProduto.setText(vo.getCodproduto()); //Código do Produto
        holder.txvProduto.setText(vo.getProduto()); //Nome do Produto.
        return view;
    }

    public void setLista(List<WSProdutosVO> lista) {
        // Stores the reference as is, without copying, and does not refresh the view.
        this.lista = lista;
    }
    public List<WSProdutosVO> getLista() {
        return lista;
    }

    private class ViewHolder {
        final TextView txvCodProduto;
        final TextView txvProduto;

        public ViewHolder(View vw) {
            txvCodProduto = vw.findViewById(R.id.localizar_produtos_adapter_txvCodProduto);
            txvProduto = vw.findViewById(R.id.localizar_produtos_adapter_txvProduto);
        }
    }
}
