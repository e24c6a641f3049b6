/*
 * Models a nested response: the top-level fields object holds a list of product-factor entries,
 * and each entry has its own fields object carrying a unit. Callers reach a unit by chaining
 * getFields(), getFList() and the entry's getFields().getUn().
 */
package br.com.tellevan.conferencia.vo;

import java.util.List;

public class WSFatorProdutoRetornoVO extends VO {
	private Fields fields;
	private int id;
	private String type;

	public Fields getFields() {
		return fields;
	}

	public static class Fields {

		/**
		 * The F-prefixed names likely mirror the keys in the incoming data; the capacity and count
		 * values are kept but never read here.
		 */
		private List<FatorProduto> FList;
		private int FCapacity;
		private int FCount;


		public List<FatorProduto> getFList() {
			return FList;
		}

	}

	public static class FatorProduto {
		private  String type;
		private int id;
		private FatorFields fields;

		public FatorFields getFields() {
			return fields;
		}

		public static class FatorFields {
			private String codprdouto;
			private String un;

			public String getUn() {
				return un;
			}

		}

	}
}
