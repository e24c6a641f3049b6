/*
 * Shows lot (lote) entries in an Android list view. setLista rebuilds the adapter's own list from
 * web-service items, and getView binds each item's number, description, manufacturing and expiry
 * dates and quantity into a recycled row. Each row keeps its text views in a ViewHolder stored as
 * the view's tag, so findViewById runs only when a row is first inflated. setLista does not call
 * notifyDataSetChanged, so the caller has to notify the adapter after replacing the data.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.vo.Listar_LotesVO;
import br.com.tellevan.conferencia.vo.WSListar_LotesVO;

import java.util.ArrayList;
import java.util.List;

public class Listar_LotesAdapter extends BaseAdapter {

    private Context context;
    /**
     * Items shown by the adapter; setLista clears and refills this same instance rather than
     * replacing it.
     */
    private List<WSListar_LotesVO> lista = new ArrayList<>();

    public Listar_LotesAdapter(Context context) {
        this.context = context;
        this.lista = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return lista.size();
    }

    @Override
    public WSListar_LotesVO getItem(int i) {
        return lista.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ViewHolder holder;
        final WSListar_LotesVO vo = lista.get(i);

        // A row is inflated and given a holder only the first time; a recycled view already
        // carries its holder in its tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.listar_lotes_adapter, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Every field is rewritten on each call because a recycled row still shows the values of
        // the item it displayed before.
        holder.txvNroLote.setText(String.valueOf(vo.getFields().getNro_lote()));
        holder.txvLote.setText(vo.getFields().getLote_desc());
        holder.txvDataFabricacao.setText(vo.getFields().getData_fabricacao());
        holder.txvDataValidade.setText(vo.getFields().getData_validade());
        // Quantity and its label appear only for a positive quantity: 5 shows "5", while 0 hides
        // both with GONE so the row collapses. Both branches set visibility so a recycled row does
        // not keep the previous item's state.
        if (vo.getFields().getQtde() > 0) {
            holder.txvQtde.setText(String.valueOf(vo.getFields().getQtde()));
            holder.txvQtde.setVisibility(View.VISIBLE);
            holder.lbQtde.setVisibility(View.VISIBLE);
        } else {
            holder.txvQtde.setVisibility(View.GONE);
            holder.lbQtde.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * For each incoming item, the fields are copied one by one into a new Listar_LotesVO, which is
     * set back on that same incoming item. The item is then added at its original index, so the
     * adapter keeps the caller's item objects but with fresh field objects.
     */
    public void setLista(List<WSListar_LotesVO> lista) {

        Listar_LotesVO voRetorno;
        WSListar_LotesVO voWSRetorno;
        this.lista.clear();

        for (int i = 0; i < lista.size(); i++) {
            voRetorno = new Listar_LotesVO();
            voWSRetorno = lista.get(i);
            voRetorno.setNro_lote(voWSRetorno.getFields().getNro_lote()); //Número interno do lote.
            voRetorno.setCod_fornec(lista.get(i).getFields().getCod_fornec()); //Nro do fornecedor do produto.
            voRetorno.setCod_produto(lista.get(i).getFields().getCod_produto()); //Nro do produto.
            voRetorno.setLote_desc(lista.get(i).getFields().getLote_desc()); //Nro descritivo do lote.
            voRetorno.setData_validade(lista.get(i).getFields().getData_validade()); //Data de validade do lote.
            voRetorno.setData_fabricacao(lista.get(i).getFields().getData_fabricacao()); //Data de fabricação do lote.
            voRetorno.setQtde(lista.get(i).getFields().getQtde()); //Quantidade.

            voWSRetorno.setFields(voRetorno);
            // On a list that was just cleared, add(i, ...) appends, because i equals the current
            // size at each step.
            this.lista.add(i, voWSRetorno);
        }
    }

    /**
     * Holds the row's views, looked up once at inflation; lbQtde is the quantity label that is
     * hidden together with the value.
     */
    private class ViewHolder {

        final TextView txvNroLote;
        final TextView txvLote;
        final TextView txvDataFabricacao;
        final TextView txvDataValidade;
        final TextView txvQtde;
        final TextView lbQtde;

        public ViewHolder(View vw) {
            txvNroLote = vw.findViewById(R.id.listar_lotes_adapter_txvNroLote);
            txvLote = vw.findViewById(R.id.listar_lotes_adapter_txvLote);
            txvDataFabricacao = vw.findViewById(R.id.listar_lotes_adapter_txvFabricacao);
            txvDataValidade = vw.findViewById(R.id.listar_lotes_adapter_txvValidade);
            txvQtde = vw.findViewById(R.id.listar_lotes_adapter_txvQtde);
            lbQtde = vw.findViewById(R.id.listar_lotes_adapter_lbQtde);
        }
    }
}
