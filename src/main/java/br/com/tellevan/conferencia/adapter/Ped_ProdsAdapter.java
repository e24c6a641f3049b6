/*
 * Lists Ped_Prods items with their quantity read and can filter them by product code or
 * description. setLista stores the full list and, when exibirStatus is on, inserts heading rows
 * (tipoListagem -1) for the conferidos and divergentes groups. getView shows a refilled copy of
 * that full list until the filter from getFilter replaces the shown list with its matches.
 * exibirStatus controls whether headings, status icons and lot lists appear, and exibirCor
 * controls a color strip comparing read and expected quantity. setLista does not notify the view;
 * filtering does.
 */
package br.com.tellevan.conferencia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.tellevan.conferencia.R;
import br.com.tellevan.conferencia.utils.Consts;
import br.com.tellevan.conferencia.vo.Ped_ProdsVO;
import br.com.tellevan.conferencia.vo.WSPed_ProdsVO;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Ped_ProdsAdapter extends BaseAdapter implements Filterable {

    /**
     * Value of tipoListagem that marks a heading row inserted by setLista rather than a product.
     */
    private static final int TYPE_SEPARATOR = -1;
    private Context context;
    /**
     * Full list from setLista; the filter always searches this one.
     */
    private List<WSPed_ProdsVO> lista = new ArrayList<>();
    /**
     * Rows actually shown; getCount, getItem and getView all index into this list, so positions
     * refer to filtered rows.
     */
    private List<WSPed_ProdsVO> listaFiltrado = new ArrayList<>();
    private ProdutosFilter filtro;
    /**
     * Both flags are fixed at construction, so every row of one adapter follows the same display
     * mode.
     */
    private boolean exibirStatus;
    private boolean exibirCor;

    public Ped_ProdsAdapter(Context context, boolean exibirStatus, boolean exibirCor) {
        this.context = context;
        this.exibirStatus = exibirStatus;
        this.exibirCor = exibirCor;
    }

    @Override
    public int getCount() {
        return listaFiltrado.size();
    }

    @Override
    public WSPed_ProdsVO getItem(int i) {
        return listaFiltrado.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public Filter getFilter() {
        // Created lazily once and reused for every filter request.
        if (filtro == null)
            filtro = new ProdutosFilter();
        return filtro;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        final WSPed_ProdsVO vo = listaFiltrado.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ped_prods_adapter, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        boolean exibirLote = false;

        // Heading rows are recognized only when exibirStatus is on. The title is green for the "T"
        // group and red for any other value, quantity and status are hidden, and the background
        // turns grey.
        if (exibirStatus && vo.getFields().getTipoListagem() == TYPE_SEPARATOR) {
            holder.txvProduto.setText(vo.getFields().getDescricao()); //Título do grupo.
            if (vo.getFields().getConferido().compareTo("T") == 0) {
                holder.txvProduto.setTextColor(Color.rgb(0, 100, 0)); //DARK GREEN
            } else {
                holder.txvProduto.setTextColor(Color.RED);
            }

            holder.txvQtdeLida.setVisibility(View.GONE); //Qtde lida
            holder.imgStatus.setVisibility(View.GONE); //Status
            view.setBackgroundColor(Color.parseColor("#d9d9d9"));
        } else {
            holder.txvProduto.setText(vo.getFields().getCodproduto() + " - " + vo.getFields().getDescricao()); //Código e descrição do produto.
            holder.txvProduto.setTextColor(Color.DKGRAY);

            DecimalFormat df = new DecimalFormat(Consts.FORMATOQTDE);
            // The resource label plus the quantity formatted with Consts.FORMATOQTDE; a non-empty
            // observation is appended after " - ".
            String qtde = context.getResources().getString(R.string.quantidadeLida) + ": " + df.format(vo.getFields().getQtdelida());

            //Exibe a observação do item, se houver.
            if (vo.getFields().getObs().compareTo("") != 0) {
                qtde = qtde + " - " + vo.getFields().getObs();
            }

            holder.txvQtdeLida.setText(qtde);
            holder.txvQtdeLida.setVisibility(View.VISIBLE);

            if (exibirStatus) {
                //Status: conferido (T) ou divergente.
                if (vo.getFields().getConferido().compareTo("T") == 0) {
                    holder.imgStatus.setImageResource(R.drawable.enviado);
                } else {
                    holder.imgStatus.setImageResource(R.drawable.enviado_erro);
                }
                holder.imgStatus.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the icon's space in the layout.
                holder.imgStatus.setVisibility(View.INVISIBLE);
            }

            //Colore somente o primeiro elemento da lista.
            if (i == 0 && !exibirStatus) {
                // Only position 0 of the shown list turns blue, and only without status. Because
                // positions follow the filtered list, after filtering it is the first match that
                // turns blue. Every other row is reset to the light background, which also clears
                // a color left on a recycled row.
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.blue));
            } else {
                view.setBackgroundColor(ContextCompat.getColor(context, R.color.background_material_light));
            }

            if (exibirCor) {
                // Zero is checked first. With qtde 10, a read of 0 stays neutral, 4 turns yellow,
                // 10 green and 12 red; a read of 0 with qtde 0 is neutral, not green.
                if (vo.getFields().getQtdelida() == 0) {
                    holder.llCor.setBackgroundColor(ContextCompat.getColor(context, R.color.background_material_light));
                } else if (vo.getFields().getQtdelida() < vo.getFields().getQtde()) {
                    holder.llCor.setBackgroundColor(Color.YELLOW);
                } else if (vo.getFields().getQtdelida() == vo.getFields().getQtde()) {
                    holder.llCor.setBackgroundColor(Color.GREEN);
                } else if (vo.getFields().getQtdelida() > vo.getFields().getQtde()) {
                    holder.llCor.setBackgroundColor(Color.RED);
                }
            }
        }

        if (exibirStatus) { //Lotes só são exibidos junto com o status.
            String lotes = vo.getFields().getLista_lotes();
            if (vo.getFields().getInfo_lote().compareTo("E") == 0 && lotes.compareTo("") != 0) {
                exibirLote = true;
                holder.txvLotes.setText(lotes);
            }
        }
        // exibirLote starts false on each call, so any row that fails the test hides the lot view
        // and a recycled row's old lot text never shows.
        if (exibirLote) {
            holder.txvLotes.setVisibility(View.VISIBLE);
        } else {
            holder.txvLotes.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * The counts come from the caller and only feed the heading texts. With exibirStatus on,
     * listaRetorno must hold at least one item, because get(0) throws on an empty list. The
     * headings are inserted into listaRetorno itself, which is also the object stored in lista.
     */
    public void setLista(List<WSPed_ProdsVO> listaRetorno, int conferidos, int divergentes) {

        this.lista = listaRetorno;

        if (exibirStatus) {
            //Inclui no início / início de outro grupo - Conferido = T: Conferidos. Demais: Divergentes.
            Ped_ProdsVO voProdutos;
            WSPed_ProdsVO voProduto;
            voProdutos = new Ped_ProdsVO();
            voProduto = new WSPed_ProdsVO();
            // The first heading takes the group of the first item; any value other than "T" is
            // labelled Divergentes.
            voProdutos.setConferido(listaRetorno.get(0).getFields().getConferido());
            voProdutos.setTipoListagem(Ped_ProdsAdapter.TYPE_SEPARATOR);
            voProdutos.setDescricao(listaRetorno.get(0).getFields().getConferido().compareTo("T") == 0 ? "Conferidos - " + String.valueOf(conferidos) : "Divergentes - " + String.valueOf(divergentes));
            voProduto.setFields(voProdutos);
            listaRetorno.add(0, voProduto);

            //Identifica abertura de outro grupo.
            String conferido = "";
            // Trace with rows [T, T, F], conferidos 2 and divergentes 1. After the first insert
            // the list is [Conferidos - 2, T, T, F]. The loop carries each row's conferido
            // forward, sees F differ at index 3, inserts Divergentes - 1 there and stops, giving
            // [Conferidos - 2, T, T, Divergentes - 1, F].
            for (int i = 0; i < listaRetorno.size(); i++) {
                if (conferido.compareTo("") != 0) {
                    if (conferido.compareTo(listaRetorno.get(i).getFields().getConferido()) != 0) {

                        //Incluindo...
                        voProdutos = new Ped_ProdsVO();
                        voProduto = new WSPed_ProdsVO();
                        voProdutos.setConferido(listaRetorno.get(i).getFields().getConferido());
                        voProdutos.setTipoListagem(Ped_ProdsAdapter.TYPE_SEPARATOR);
                        voProdutos.setDescricao(listaRetorno.get(i).getFields().getConferido().compareTo("T") == 0 ? "Conferidos - " + String.valueOf(conferidos) : "Divergentes - " + String.valueOf(divergentes));
                        voProduto.setFields(voProdutos);
                        listaRetorno.add(i, voProduto);
                        // The break stops after one new heading, so at most two headings exist.
                        // Rows appear under the right headings only when the input already has all
                        // rows of one conferido value together.
                        break;
                    }
                }
                conferido = listaRetorno.get(i).getFields().getConferido();
            }

        }

        // The shown list is refilled with every element of the full list, headings included, so
        // any earlier filtering is dropped.
        listaFiltrado.clear();
        listaFiltrado.addAll(lista);
    }

    //Retorna a lista completa.
    public List<WSPed_ProdsVO> getLista() {
        return lista;
    }

    private class ViewHolder {

        final TextView txvProduto;
        final TextView txvQtdeLida;
        final ImageView imgStatus;
        final TextView txvLotes;
        public LinearLayout llCor;

        public ViewHolder(View vw) {
            txvProduto = vw.findViewById(R.id.ped_prods_adaptertxvProduto);
            txvQtdeLida = vw.findViewById(R.id.ped_prods_adaptertxvQtdeLida);
            imgStatus = vw.findViewById(R.id.ped_prods_adapterimgStatus);
            llCor = vw.findViewById(R.id.ped_prods_adapter_llCor);
            txvLotes = vw.findViewById(R.id.ped_prods_txvLotes);
        }
    }

    private class ProdutosFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {

                final List<WSPed_ProdsVO> listaFiltrada = new ArrayList<>();
                for (final WSPed_ProdsVO vo : lista) {
                    if (vo.getFields().getCodproduto().equals(constraint.toString()) || vo.getFields().getDescricao().toUpperCase().contains(constraint.toString().toUpperCase())) {
                        listaFiltrada.add(vo);
                    }
                }
                results.count = listaFiltrada.size();
                results.values = listaFiltrada;
            } else {
                results.count = lista.size();
                results.values = lista;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread; it replaces the shown list with the result (for an empty
            // constraint, the lista object itself) and then redraws.
            listaFiltrado = (List<WSPed_ProdsVO>) results.values;
            notifyDataSetChanged();
        }
    }
}
