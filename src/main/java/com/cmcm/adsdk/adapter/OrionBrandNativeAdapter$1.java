/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.cmcm.adsdk.adapter;

class  OrionBrandNativeAdapter$1 {
}
