/*
 * Static catalog that rebuilds its product list on each call and answers lookups by id, code and
 * name, and maps a product to the registered apps it covers. getAllProducts is the single source
 * for filterById, findByName and filterByName. It ends with the bundle entries from
 * getBundledPacks, which FileLicenseManager also calls directly to check the all-products bundle.
 * No state is kept between calls, so each lookup scans fresh objects in list order.
 */
package blob.license;

import blob.annotation.Keep;
import blob.app.AppDefinition;
import blob.app.AppGroup;
import blob.product.BundleProduct;
import blob.product.NamedProduct;
import blob.product.Product;
import blob.product.SingleProduct;
import blob.text.StringCodec;

import java.util.ArrayList;
import java.util.List;

@Keep
public final class FeatureCatalog {
	
	/**
	 * Returns a list of apps found in the registry whose product id matches the given product
	 */
	public static List<AppDefinition> filterFeatures(Product feature) {
		// A null product yields an empty list rather than null, so callers can iterate without
		// checking.
		List<AppDefinition> features = new ArrayList<>();
		if (feature == null) {
			return features;
		}
		
		// Results keep registry order: groups in turn, then the apps within each group.
		for (AppGroup appGroup : AppDefinition.registry().groups) {
			for (AppDefinition appDef : appGroup.apps) {
				if (feature.matchesId(appDef.getProductId())) {
					features.add(appDef);
				}
			}
		}
		return features;
	}
	
	/**
	 * Returns a list of products by their numeric id
	 */
	public static List<Product> filterById(int id) {
		List<Product> products = new ArrayList<>();
		// Every matching product is kept, so several entries sharing an id all come back, and an
		// id with no match gives an empty list.
		for (Product product : getAllProducts()) {
			if (product.matchesId(id)) {
				products.add(product);
			}
		}
		return products;
	}
	
	/**
	 * Returns the first product whose code matches the given string, or null
	 */
	public static Product findByName(String name) {
		// Matches on product code, not name, and stops at the first hit in catalog order.
		for (Product product : getAllProducts()) {
			if (product.matchesCode(name)) {
				return product;
			}
		}
		return null;
	}
	
	/**
	 * Returns a list of products whose name matches the given string
	 */
	public static List<Product> filterByName(String name) {
		// Unlike findByName, this collects every entry whose name matches, bundles included.
		List<Product> products = new ArrayList<>();
		for (Product product : getAllProducts()) {
			if (product.matchesName(name)) {
				products.add(product);
			}
		}
		return products;
	}
	
	/**
	 * Returns a list of all products included in the "Everything Pack" bundle
	 */
	public static List<Product> getBundledPacks() {
		List<Product> products = new ArrayList<>();
		// The four bundle entries share name, first code and description, and differ only in the
		// suffix joined onto the third argument.
		products.add(new BundleProduct("Everything Pack", StringCodec.decode("acjitt", -8), StringCodec.decode("fl.lnutee", -19) + StringCodec.decode(".8p", -17), "All mixers"));
		products.add(new BundleProduct("Everything Pack", StringCodec.decode("acjitt", -8), StringCodec.decode("fl.lnutee", -19) + StringCodec.decode(".0a", -14), "All mixers"));
		products.add(new BundleProduct("Everything Pack", StringCodec.decode("acjitt", -8), StringCodec.decode("fl.lnutee", -19) + StringCodec.decode(".7a", -14), "All mixers"));
		products.add(new BundleProduct("Everything Pack", StringCodec.decode("acjitt", -8), StringCodec.decode("fl.lnutee", -19) + StringCodec.decode(".3o", -2), "All mixers"));
		return products;
	}
	
	/**
	 * A new list and new product objects are built on every call, so changing a returned list
	 * never affects later lookups.
	 */
	private static List<Product> getAllProducts() {
		List<Product> products = new ArrayList<>();
		
		// Single products pair a code with a number, and two entries below share the number 8.
		products.add(new SingleProduct(StringCodec.decode("et09", -7), 0));
		products.add(new SingleProduct(StringCodec.decode("iltc", -11), 2));
		products.add(new SingleProduct(StringCodec.decode("dia", -23), 4));
		products.add(new SingleProduct(StringCodec.decode("yc", -8), 1));
		products.add(new SingleProduct(StringCodec.decode("hoxb2", -7), 24));
		products.add(new SingleProduct(StringCodec.decode("ig", -16), 5));
		products.add(new SingleProduct(StringCodec.decode("talji", -19), 28));
		products.add(new SingleProduct(StringCodec.decode("fv", -13), 3));
		products.add(new SingleProduct(StringCodec.decode("na", -18), 8));
		products.add(new SingleProduct(StringCodec.decode("oyre", -22), 8));
		products.add(new SingleProduct(StringCodec.decode("kuma", -18), 12));
		products.add(new SingleProduct(StringCodec.decode("bnsl", -5), 6));
		products.add(new SingleProduct(StringCodec.decode("zqy", -13), 9));
		products.add(new SingleProduct(StringCodec.decode("kspcl", -7), 11));
		products.add(new SingleProduct(StringCodec.decode("ytylrgq", -24), 10));
		products.add(new SingleProduct(StringCodec.decode("kgbyqfb", -24), 13));
		
		products.add(new SingleProduct(StringCodec.decode("zbnen4", -1), 14));
		products.add(new SingleProduct(StringCodec.decode("egsjs3", -6), 20));
		products.add(new SingleProduct(StringCodec.decode("ikwnw5", -10), 29));
		products.add(new SingleProduct(StringCodec.decode("giubn", -8), 15));
		products.add(new SingleProduct(StringCodec.decode("hjvlu", -9), 25));
		products.add(new SingleProduct(StringCodec.decode("qseid", -18), 26));
		
		products.add(new SingleProduct(StringCodec.decode("pwrf", -15), 16));
		products.add(new SingleProduct(StringCodec.decode("jqruren", -9), 17));
		products.add(new SingleProduct(StringCodec.decode("yanbu", -9), 18));
		products.add(new SingleProduct(StringCodec.decode("rtdun", -1), 19));
		
		products.add(new SingleProduct(StringCodec.decode("zeoz", -22), 21));
		products.add(new SingleProduct(StringCodec.decode("sxajfu", -23), 22));
		products.add(new SingleProduct(StringCodec.decode("ajzc", -7), 23));
		products.add(new SingleProduct(StringCodec.decode("lwpv", -10), 27));
		products.add(new SingleProduct(StringCodec.decode("arlxu", -23), 30));
		
		// The only named entry, carrying a readable display name alongside its code.
		products.add(new NamedProduct(StringCodec.decode("th", -2), "RF Integration"));
		
		// Bundles
		products.addAll(getBundledPacks());
		
		// Bundles were appended last, so findByName returns a single product before a bundle when
		// both match the same code.
		return products;
	}
	
}
