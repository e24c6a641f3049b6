/*
 * Wraps a list of lot entries under the name FList. The getter and setter pass the same list
 * reference through without copying it.
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSListar_LotesListVO {
    private List<WSListar_LotesVO> FList;

    public List<WSListar_LotesVO> getFList() {
        return FList;
    }

    public void setFList(List<WSListar_LotesVO> FList) {
        this.FList = FList;
    }
}
