/*
 * Wraps a list of order-product entries under the name FList. The getter and setter pass the same
 * list reference through without copying it.
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSPed_ProdsListVO {
    private List<WSPed_ProdsVO> FList;

    public List<WSPed_ProdsVO> getFList() {
        return FList;
    }

    public void setFList(List<WSPed_ProdsVO> FList) {
        this.FList = FList;
    }
}
