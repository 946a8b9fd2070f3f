package renbedor.kit.IAP;

import renbedor.LiCore.LiErrorHandler;

/** The game's listener to purchases and changes. */
public interface LiInAppObserver {

    /** pItem, a VirtualGood or VirtualCurrency, was bought. */
    void onPurchaseSucceeded(Object pItem);

    /** Buying pItem failed, as pError tells. */
    void onPurchaseFailed(Object pItem, LiErrorHandler pError);

    /** The store or the inventory changed. */
    void onIAPChanged();
}
