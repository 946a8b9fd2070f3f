package renbedor.kit.IAP;

import renbedor.LiCore.LiCoreManager;
import renbedor.LiCore.LiErrorHandler;

import com.renbedor.VirtualCurrency.VirtualCurrency;
import com.renbedor.VirtualGood.VirtualGood;
import com.renbedor.VirtualGoodCategory.VirtualGoodCategory;

import java.util.List;

/**
 * Static facade over LiIAPmanager. The synchronized methods all lock on IAP.class, so buy, give
 * and use calls run one at a time, but the unsynchronized getters and refresh methods can run
 * alongside them.
 */
public class IAP {

    /**
     * Currency kinds used when paying, giving, using or querying a user's balance.
     */
    public enum LiCurrency {
        /**
         * Each id is set explicitly, so reordering the constants keeps None at 0, MainCurrency at
         * 1 and SencondaryCurrency at 2.
         */
        None(0),MainCurrency(1),SencondaryCurrency(2);
        public final int id;
        LiCurrency(int id)
        {
            this.id = id;
        }

    }
    
    /**
     * Use this enum to state the inventory filter you would like to apply to the
     * GetAllVirtualGoods function.
     */
    public enum GetVirtualGoodKind{
        /**
         * Don't filter out anything.
         */
        ALL,
        /***
         * Only return goods that are kept in the inventory.
         */
        HasInventory,
        /***
         * Only return goods that are not kept in the inventory.
         */
        NoInventory
    }



    /**
     * Register LiInAppObserver that is notified on IAP action results.
     *
     * @param pObserver Observer object
     */
    public static void RegisterLiInAppObserver(LiInAppObserver pObserver) {
        LiIAPmanager.instance.registerObserver(pObserver);
    }

    
    /**
     * Buys a virtual good item.
     *
     * @param pVirtualGoodObject VirtualGood Object to buy
     * @param pQuantity          Quantity
     * @param payWith            Currency to pay with
     * @return true if the purchase was started successfully
     */
    public synchronized static boolean BuyVirtualGoods(VirtualGood pVirtualGoodObject, int pQuantity, LiCurrency payWith){
    	return LiIAPmanager.BuyVirtualGoods(pVirtualGoodObject, pQuantity, payWith);
    }
    
    
    
    /**
     * Buys a virtual currency item.
     *
     * <p>
     * Requires an online connection. When offline, the registered observer is notified through
     * LiInAppObserver.onPurchaseFailed with a communication error and false is returned.
     *
     * @param pVirtualCurrencyObject VirtualCurrency Object to buy
     * @return true if the purchase was started successfully
     */
    public synchronized static boolean  BuyVirtualCurrency(VirtualCurrency pVirtualCurrencyObject){

    	// The online check happens here rather than in the manager, so the offline path never
    	// reaches LiIAPmanager.BuyVirtualCurrency.
    	if(LiCoreManager.isOnline)
    	{
    		return LiIAPmanager.BuyVirtualCurrency(pVirtualCurrencyObject);
    	}
    	else
    	{
            // With no observer registered, an offline purchase fails silently and the caller only
            // sees false.
            if(LiIAPmanager.instance.mPurchaseObserver != null)
            {
                LiIAPmanager.instance.mPurchaseObserver.onPurchaseFailed(pVirtualCurrencyObject, new LiErrorHandler(LiErrorHandler.RenbedorResponse.COMMUNICATION_ERROR,"Can't perform IAP from Google Play in offline mode"));
            }
    	}
        return false;
    }

    
  
    /**
     * Give user Virtual goods.
     *
     * @param pVirtualGoodObject VirtualGood Object
     * @param pQuantity          Quantity
     * 
     */
    public synchronized static boolean GiveVirtualGoods(VirtualGood pVirtualGoodObject, int pQuantity){
        return LiIAPmanager.GiveVirtualGoods(pVirtualGoodObject, pQuantity);
    }



    /**
     * Give user Virtual currency.
     *
     * @param pCurrencyAmount Amount to give.
     * @param payWith         Currency kind to give.
     * 
     */
    public synchronized static boolean GiveVirtualCurrency(int pCurrencyAmount, LiCurrency payWith){
    	return LiIAPmanager.GiveVirtualCurrency(pCurrencyAmount, payWith);
    }

    

    /**
     * Use user Virtual Good, reduce it's quantity.
     *
     * @param pVirtualGoodObject VirtualGood Object
     * @param pQuantity          Quantity to reduce
     * 
     */
    public synchronized static boolean UseVirtualGoods(VirtualGood pVirtualGoodObject, int pQuantity){
       return LiIAPmanager.UseVirtualGoods(pVirtualGoodObject, pQuantity);
    }



    /**
     * Use user Virtual Currency, reduce it's quantity.
     *
     * @param pCurrencyAmount Amount to reduce
     * @param payWith         Currency kind to reduce.
     * 
     */
    public synchronized static boolean UseVirtualCurrency(int pCurrencyAmount, LiCurrency payWith) {
    	return LiIAPmanager.UseVirtualCurrency(pCurrencyAmount, payWith);
    }

    
    
    /**
     * Notifies the IAP singleton to disconnect from billing service.
     * 
     */
    public static void unBindBillingService()
    {
        LiIAPmanager.unBindBillingService();

    }


    /**
     * Get List of All virtual currency.
     *
     * @return List of VirtualCurrency objects.
     */
    public static List<VirtualCurrency> GetAllVirtualCurrency() {
        // The manager's list field is returned as is, with no copy made here.
        return LiIAPmanager.virtualCurrencyList;
    }

    

    /**
     * Get List of virtual currency of the given kind.
     *
     * @param pCurrency Currency kind
     * @return List of VirtualCurrency objects.
     */
    public static List<VirtualCurrency> GetAllVirtualCurrencyByKind(LiCurrency pCurrency) {
        return LiIAPmanager.GetAllVirtualCurrency(pCurrency);
    }



    /**
     * Get List of All VirtualGoods
     * 
     *
     * @param pFilter To filter by vgoods that are in use or that aren't in use or all vgoods
     * @return List of VirtualGood objects.
     */
    public static List<VirtualGood> GetAllVirtualGoods(GetVirtualGoodKind pFilter) {
        return LiIAPmanager.GetAllVirtualGoods(pFilter);
    }



    /**
     * Get a Vgood by it's id, falling back to the Vgood deals.
     *
     * @param pKey Vgood key
     * @return VirtualGood object.
     */
    public static VirtualGood GetVirtualGoodById(String pKey) {
        // Regular goods are looked up before deals, so a key present in both maps returns the
        // regular good, never the deal.
        if (LiIAPmanager.virtualGoodKeyMap.get(pKey) != null) {
            // The stored value is an index into the unfiltered goods list, so the lookup must use
            // GetVirtualGoodKind.ALL; a filtered list would shift the positions and return the
            // wrong good.
            int lLocalId = LiIAPmanager.virtualGoodKeyMap.get(pKey);
            return LiIAPmanager.GetAllVirtualGoods(GetVirtualGoodKind.ALL).get(lLocalId);
        }
        // Falls back to the deals map only when the key has no regular entry; null is returned
        // when neither map has it.
        return LiIAPmanager.virtualGoodDealsKeyMap.get(pKey);

    }



    /**
     * Get Vgood deal by id
     *
     * @param pKey Deal key.
     * @return VirtualGood deal object.
     */
    public static VirtualGood GetVirtualGoodDealById(String pKey) {
        // Map.get already yields null for a missing key, so a key mapped to null and an absent key
        // give the same result.
        if (LiIAPmanager.virtualGoodDealsKeyMap.get(pKey) != null) {
            return LiIAPmanager.virtualGoodDealsKeyMap.get(pKey);
        }

        return null;
    }



    /**
     * Get VirtualCurrency deal by id.
     *
     * @param pKey Deal key.
     * @return VirtualCurrency deal object.
     */
    public static VirtualCurrency GetVirtualCurrencyDealById(String pKey) {
        // A missing key and a key mapped to null both end in null.
        if (LiIAPmanager.virtualCurrencyDealsKeyMap.get(pKey) != null) {
            return LiIAPmanager.virtualCurrencyDealsKeyMap.get(pKey);
        }

        return null;
    }
    
    
    /**
    * Get VirtualCurrency  by id.
    *
    * @param pKey currency key.
    * @return VirtualCurrency object.
    */
    public static VirtualCurrency GetVirtualCurrencyById(String pKey) {
        // A missing key and a key mapped to null both end in null.
        if (LiIAPmanager.virtualCurrencyKeyToObjectMap.get(pKey) != null) {
            return LiIAPmanager.virtualCurrencyKeyToObjectMap.get(pKey);
        }

        return null;
    }



    /**
     * Get List of all VirtualGood categories.
     *
     * @return List of VirtualGoodCategory objects
     */
    public static List<VirtualGoodCategory> GetAllVirtualGoodsCategory() {
        // The manager's category list field is returned as is, with no copy made here.
        return LiIAPmanager.virtualGoodCategoryList;
    }



    /**
     * Get List of VirtualGood by category
     *
     * @param pCategory Category to query
     * @param pFilter   Apply filter by vgood Inventory
     * @return List of VirtualGoods
     */
    public static List<VirtualGood> GetVirtualGoodByCategory(VirtualGoodCategory pCategory, GetVirtualGoodKind pFilter) throws LiErrorHandler {
        return LiIAPmanager.getVirtualGoodByCategory(pCategory, pFilter);
    }



    /**
     * Get user current currency balance.
     *
     * @param pCurrencyId Currency id to query
     * @return Currency quantity
     */
    public static int getUserCurrencyBalance(LiCurrency pCurrencyId) {
        return LiIAPmanager.getUserCurrencyBalance(pCurrencyId);
    }



    /**
     * Reload User inventory.
     * 
     * 
     * @throws LiErrorHandler
     */
    public static void refreshInventory() throws LiErrorHandler {
            LiIAPmanager.GetCurrentUserInventory();
    }



    /**
     * Reload Store.
     * 
     * @throws LiErrorHandler
     * 
     */
    public static void refreshStore() throws LiErrorHandler {
    	LiIAPmanager.InitStore();
    }



    /**
     * Reload virtual good inventory List
     * 
     */
    public static void reloadVirtualGoodInventory()
    {
    	LiIAPmanager.ReloadVirtualGoodInventory();
    }

    /**
     * Reloads the IAP info from local cache.
     *
     */
    public static void reloadIAPLocaly()
    {
        LiIAPmanager.LoadIAPLocaly();
    }


    /**
     * Notifies the IAP observer.
     */
    public static void notifyObserver()
    {
        LiIAPmanager.notifyObserver();
    }


    /**
     * Sends the pending IAP actions.
     * 
     */
    public static void sendActions(final boolean sendSync) throws LiErrorHandler {

    	// The sendSync flag is passed through unchanged, and any LiErrorHandler from the manager
    	// reaches the caller.
    	LiIAPmanager.sendActions(sendSync);
    
    }
}
