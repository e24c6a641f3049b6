package br.com.tellevan.conferencia.vo;

/**
 * Value Object base, estendida pelos envelopes enviados ao servidor.
 * @see WSConferencias_LeituraVO
 * @see WSConferencias_EntradasVO
 * @see WSConfer_Entr_LeituraVO
 * @see WSConfigVO
 */
public class VO {

}
