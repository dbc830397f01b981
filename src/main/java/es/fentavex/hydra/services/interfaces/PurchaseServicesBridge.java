/*
 * Contract the engine calls to set up the catalogue, buy and consume; startSetup and startPurchase
 * take the cppPointer that the results carry back.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * The in-app purchase service that the engine drives; results go back through the natives of
 * es.fentavex.hydra.services.PurchaseServices.
 */
public abstract class PurchaseServicesBridge extends ServiceBridge {
    public abstract String getGateway();

    public abstract void startSetup(String[] items, long cppPointer);

    public abstract void startPurchase(String productId, long cppPointer);

    public abstract boolean consumeProduct(String productId, String transactionId);

    public abstract void forceFinishPendingTransactions();
}
