/*
 * Wraps a list of product entries under the name FList. The getter and setter pass the same list
 * reference through without copying it.
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSProdutosListVO {
    private List<WSProdutosVO> FList;

    public List<WSProdutosVO> getFList() {
        return FList;
    }

    public void setFList(List<WSProdutosVO> FList) {
        this.FList = FList;
    }
}
