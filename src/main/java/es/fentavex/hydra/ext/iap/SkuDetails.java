package es.fentavex.hydra.ext.iap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app product's listing details.
 * <p>
 * The getPrice function gives the appropriate price for the product.
 */
public class SkuDetails {

    String mJson;
    String mSku;
    String mType;
    String mPrice;
    String mTitle;
	String mDescription;
	String mPriceCurrencyCode;
	/**
	 * Price in micro units; 990000 means 0.99 in the currency of mPriceCurrencyCode.
	 */
	Long   mVPrice;
	
    /**
     * Missing keys do not throw: optString gives "" and optLong gives 0, so absent fields come out
     * empty or zero rather than null. Only malformed JSON throws.
     */
    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mTitle = o.optString("title");
        // For example "5 cookies (My Game)" becomes "5 cookies ", keeping the trailing space. A
        // title that starts with "(" becomes "".
        if(mTitle.contains("("))
        {
            // Keep only the part of the title before the first parenthesis
            mTitle = mTitle.split("\\(")[0];
        }
        
        mDescription = o.optString("description");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mVPrice = o.optLong("price_amount_micros");
    }

	/**
     * Gets the localized description for this product.
     * @return localized description as a string.
     */
    public String getDescription() {
        return mDescription;
    }

    /** 
     * Gets the app store ID for this product, also called the product ID or SKU. E.g. "com.example.app.5coins" 
     * @return the SKU as a string
     */
    public String getSku() {
		return mSku;
	}

    /** 
     * Returns the localized price of the product formatted for display.
     * @return The product's localized price, e.g. "$0.99"
     */
    public String getPrice() {
		return mPrice;
	}
    
    /**
     * Get price currency code
     * @return return the price currency code
     */
    public String getPriceCurrencyCode() {
		return mPriceCurrencyCode;
	}

    /**
     * Returns the localized title of the product
     * @return The product's localized title, e.g. "5 cookies"
     */
    public String getTitle() {
		return mTitle;
	}

    /**
     * Returns the item type of the product.
     * @return The product's type
     */
	public String getType() {
		return mType;
	}

	/**
     * Returns the price of the product in micro units.
     * @return The product's price, e.g. 990000
     */
    public Long getVPrice() {
		return mVPrice;
	}
    
    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
