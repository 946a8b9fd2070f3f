/*
 * Keeps all in-app state in static collections: store and inventory arrive from the back end or
 * its cache, and each grant, use or purchase changes that state locally and queues its net change
 * in pendingActions, which sendActions posts and clears. The store must load before the inventory,
 * whose quantities are written onto the store's goods. Outcomes go to the one registered observer.
 */
package renbedor.kit.IAP;

import static renbedor.LiCore.LiErrorHandler.RenbedorResponse.*;

import billing.GooglePlayBilling;
import com.renbedor.VirtualCurrency.VirtualCurrency;
import com.renbedor.VirtualGood.VirtualGood;
import com.renbedor.VirtualGoodCategory.VirtualGoodCategory;
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Collectors;
import org.json.*;
import renbedor.LiCore.*;
import renbedor.kit.IAP.IAP.*;

/** The work behind IAP. */
public class LiIAPmanager {

    public static final LiIAPmanager instance = new LiIAPmanager();

    /**
     * Registering replaces any earlier observer; while it is null, purchases only return their
     * result.
     */
    public LiInAppObserver mPurchaseObserver;

    static final List<VirtualCurrency> virtualCurrencyList = new ArrayList<>();
    static final List<VirtualGoodCategory> virtualGoodCategoryList = new ArrayList<>();
    static final List<VirtualGood> virtualGoodList = new ArrayList<>(), hasInventoryList = new ArrayList<>(), noInventoryList = new ArrayList<>();
    static final Map<String, Integer> virtualGoodKeyMap = new HashMap<>();
    /**
     * Deals stay out of virtualGoodList, so no list query here returns them and setInventory never
     * sets their quantity.
     */
    static final Map<String, VirtualGood> virtualGoodDealsKeyMap = new HashMap<>();
    static final Map<String, VirtualCurrency> virtualCurrencyDealsKeyMap = new HashMap<>(), virtualCurrencyKeyToObjectMap = new HashMap<>();
    static final int[] userCurrencyBalance = new int[LiCurrency.values().length];
    /** Guarded by IAP.class. */
    static final JSONObject pendingActions = new JSONObject();
    static GooglePlayBilling billingService;

    public void registerObserver(LiInAppObserver pObserver) {
        mPurchaseObserver = pObserver;
    }

    static void InitStore() throws LiErrorHandler {
        setStore(fetch("store"));
    }

    static void GetCurrentUserInventory() throws LiErrorHandler {
        setInventory(fetch("inventory"));
    }

    /**
     * Caches each answer under its name, which LoadIAPLocaly reads back offline; a failed write is
     * rethrown unchecked, as only LiErrorHandler is declared.
     */
    private static String fetch(String pName) throws LiErrorHandler {
        String lAnswer = LiCoreManager.request("/" + pName, null);
        try {
            Files.writeString(Files.createDirectories(Paths.get(LiCoreManager.cacheFolder)).resolve(pName), lAnswer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return lAnswer;
    }

    /**
     * Without a cached store nothing changes; with only the store cached, goods are rebuilt at
     * quantity 0 while balances keep their values.
     */
    static void LoadIAPLocaly() {
        try {
            setStore(Files.readString(Paths.get(LiCoreManager.cacheFolder, "store")));
            setInventory(Files.readString(Paths.get(LiCoreManager.cacheFolder, "inventory")));
        } catch (IOException e) {
            // Nothing cached: no change.
        }
    }

    /**
     * Clears everything first so reloads never duplicate; the new goods start at quantity 0 until
     * setInventory runs.
     */
    private static void setStore(String pStore) {
        JSONObject lStore = new JSONObject(pStore);
        virtualCurrencyList.clear();
        virtualCurrencyKeyToObjectMap.clear();
        virtualCurrencyDealsKeyMap.clear();
        virtualGoodCategoryList.clear();
        virtualGoodList.clear();
        virtualGoodKeyMap.clear();
        virtualGoodDealsKeyMap.clear();
        lStore.getJSONArray("currencies").forEach(lItem -> virtualCurrencyList.add(new VirtualCurrency((JSONObject) lItem)));
        lStore.getJSONArray("categories").forEach(lItem -> virtualGoodCategoryList.add(new VirtualGoodCategory((JSONObject) lItem)));
        lStore.getJSONArray("goods").forEach(lItem -> virtualGoodList.add(new VirtualGood((JSONObject) lItem)));
        lStore.getJSONArray("goodDeals").forEach(lItem -> virtualGoodDealsKeyMap.put(((JSONObject) lItem).getString("key"), new VirtualGood((JSONObject) lItem)));
        lStore.getJSONArray("currencyDeals").forEach(lItem -> virtualCurrencyDealsKeyMap.put(((JSONObject) lItem).getString("key"), new VirtualCurrency((JSONObject) lItem)));
        virtualCurrencyList.forEach(lPack -> virtualCurrencyKeyToObjectMap.put(lPack.key, lPack));
        // size() before each put is the running index, e.g. goods sword, potion give sword 0,
        // potion 1; this matches list positions only while keys are distinct.
        virtualGoodList.forEach(lGood -> virtualGoodKeyMap.put(lGood.key, virtualGoodKeyMap.size()));
        ReloadVirtualGoodInventory();
    }

    /**
     * optInt gives 0 for an absent key, so a currency or good the inventory leaves out is reset to
     * 0 rather than kept.
     */
    private static void setInventory(String pInventory) {
        JSONObject lInventory = new JSONObject(pInventory);
        for (LiCurrency lCurrency : LiCurrency.values()) {
            userCurrencyBalance[lCurrency.id] = lInventory.optInt(lCurrency.name());
        }
        virtualGoodList.forEach(lGood -> lGood.quantity = lInventory.optInt(lGood.key));
        ReloadVirtualGoodInventory();
    }

    /**
     * Must run after any quantity change, as GiveVirtualGoods does, or the filtered lists go
     * stale.
     */
    static void ReloadVirtualGoodInventory() {
        hasInventoryList.clear();
        noInventoryList.clear();
        virtualGoodList.forEach(lGood -> (lGood.quantity > 0 ? hasInventoryList : noInventoryList).add(lGood));
    }

    static List<VirtualGood> GetAllVirtualGoods(GetVirtualGoodKind pFilter) {
        // Hands out the manager's own lists, so a caller changing them changes the store; any kind
        // besides ALL and HasInventory gets the no-inventory list.
        return pFilter == GetVirtualGoodKind.ALL ? virtualGoodList : pFilter == GetVirtualGoodKind.HasInventory ? hasInventoryList : noInventoryList;
    }

    static List<VirtualCurrency> GetAllVirtualCurrency(LiCurrency pCurrency) {
        return virtualCurrencyList.stream().filter(lPack -> lPack.currency == pCurrency).collect(Collectors.toList());
    }

    static List<VirtualGood> getVirtualGoodByCategory(VirtualGoodCategory pCategory, GetVirtualGoodKind pFilter) throws LiErrorHandler {
        // An unknown category key throws ITEM_NOT_FOUND rather than giving an empty list.
        if (virtualGoodCategoryList.stream().noneMatch(lCategory -> lCategory.key.equals(pCategory.key))) {
            throw new LiErrorHandler(ITEM_NOT_FOUND, "No category " + pCategory.key);
        }
        return GetAllVirtualGoods(pFilter).stream().filter(lGood -> lGood.categoryKey.equals(pCategory.key)).collect(Collectors.toList());
    }

    static int getUserCurrencyBalance(LiCurrency pCurrency) {
        return userCurrencyBalance[pCurrency.id];
    }

    static boolean BuyVirtualGoods(VirtualGood pGood, int pQuantity, LiCurrency pPayWith) {
        // Price times quantity, e.g. mainPrice 30 times 3 costs 90; any currency other than
        // MainCurrency pays secondaryPrice.
        int lCost = (pPayWith == LiCurrency.MainCurrency ? pGood.mainPrice : pGood.secondaryPrice) * pQuantity;
        // GiveVirtualCurrency both checks and deducts, so a refused payment leaves balance and
        // pendingActions unchanged and no goods are given.
        if (pPayWith == LiCurrency.None || !GiveVirtualCurrency(-lCost, pPayWith)) {
            return purchaseResult(pGood, new LiErrorHandler(INSUFFICIENT_FUNDS, "Can't pay " + lCost + " " + pPayWith));
        }
        GiveVirtualGoods(pGood, pQuantity);
        return purchaseResult(pGood, null);
    }

    static boolean BuyVirtualCurrency(VirtualCurrency pPack) {
        if (billingService == null) {
            billingService = new GooglePlayBilling();
            billingService.bind();
        }
        if (!billingService.charge(pPack.key)) {
            return purchaseResult(pPack, new LiErrorHandler(PURCHASE_NOT_PAID, "Not paid: " + pPack.key));
        }
        GiveVirtualCurrency(pPack.amount, pPack.currency);
        return purchaseResult(pPack, null);
    }

    /**
     * Reports to the observer registered at call time; returns true only when pError is null.
     */
    private static boolean purchaseResult(Object pItem, LiErrorHandler pError) {
        LiInAppObserver lObserver = instance.mPurchaseObserver;
        if (lObserver != null && pError != null) {
            lObserver.onPurchaseFailed(pItem, pError);
        } else if (lObserver != null) {
            lObserver.onPurchaseSucceeded(pItem);
        }
        return pError == null;
    }

    static boolean GiveVirtualGoods(VirtualGood pGood, int pQuantity) {
        // Refuses a change that would go below zero, e.g. holding 2 and using 3, leaving
        // everything unchanged.
        if (pGood.quantity + pQuantity < 0) {
            return false;
        }
        pGood.quantity += pQuantity;
        // Adds to the queued change instead of replacing it, so buying 2 then using 1 queues sword
        // 1.
        pendingActions.put(pGood.key, pendingActions.optInt(pGood.key) + pQuantity);
        ReloadVirtualGoodInventory();
        return true;
    }

    static boolean GiveVirtualCurrency(int pAmount, LiCurrency pCurrency) {
        // Same floor as goods: a balance of 10 pays 10, not 11.
        if (userCurrencyBalance[pCurrency.id] + pAmount < 0) {
            return false;
        }
        userCurrencyBalance[pCurrency.id] += pAmount;
        pendingActions.put(pCurrency.name(), pendingActions.optInt(pCurrency.name()) + pAmount);
        return true;
    }

    static boolean UseVirtualGoods(VirtualGood pGood, int pQuantity) {
        return GiveVirtualGoods(pGood, -pQuantity);
    }

    static boolean UseVirtualCurrency(int pAmount, LiCurrency pCurrency) {
        return GiveVirtualCurrency(-pAmount, pCurrency);
    }

    static void sendActions(boolean pSendSync) throws LiErrorHandler {
        // False runs the synchronous path on a new thread and returns at once; a failure there is
        // swallowed, leaving the actions queued.
        if (!pSendSync) {
            new Thread(() -> {
                try {
                    sendActions(true);
                } catch (LiErrorHandler e) {
                    // They stay pending.
                }
            }).start();
            return;
        }
        // Clearing only after request returns keeps every action pending when the post fails.
        synchronized (IAP.class) {
            LiCoreManager.request("/actions", pendingActions.toString());
            pendingActions.clear();
        }
    }

    static void notifyObserver() {
        if (instance.mPurchaseObserver != null) {
            instance.mPurchaseObserver.onIAPChanged();
        }
    }

    static void unBindBillingService() {
        if (billingService != null) {
            billingService.unbind();
        }
        billingService = null;
    }
}
