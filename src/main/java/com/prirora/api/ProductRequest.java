package com.prirora.api;

/**
 * Body of the product-config request: the product guid and the theme and config versions the
 * app already holds (0 asks for the full config).
 */
public class ProductRequest {
    public String guid;
    public int themeVersion;
    public int configVersion;
}
