/*
 * Holds the list FList of WSConferencia_Entr_ProdsVO entries, which stays null until setFList is
 * called.
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSConfer_Entr_ProdsListVO {
    private List<WSConferencia_Entr_ProdsVO> FList;

    public List<WSConferencia_Entr_ProdsVO> getFList() {
        return FList;
    }

    public void setFList(List<WSConferencia_Entr_ProdsVO> FList) {
        this.FList = FList;
    }

}
