// Stand-in for the Google Play billing helper's purchase: only its SKU.
package com.ggiab.demogiab.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
