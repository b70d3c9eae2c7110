package com.bun.miitmdid.supplier;

/**
 * Stand-in for the MSA identifier SDK's id supplier (the SDK is served by no registry).
 */
public interface IdSupplier {
    String getOAID();

    void shutDown();
}
