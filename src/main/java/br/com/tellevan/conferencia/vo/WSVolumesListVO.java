/*
 * Wraps a list of volume entries under the name FList. The getter and setter pass the same list
 * reference through without copying it.
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSVolumesListVO {
    private List<WSVolumesVO> FList;

    public List<WSVolumesVO> getFList() {
        return FList;
    }

    public void setFList(List<WSVolumesVO> FList) {
        this.FList = FList;
    }
}
