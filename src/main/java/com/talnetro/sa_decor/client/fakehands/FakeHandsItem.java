/*
 * An empty holder class with a private constructor, so no instance can ever be created.
 */
package com.talnetro.sa_decor.client.fakehands;

@Deprecated
public final class FakeHandsItem {
   private FakeHandsItem() {
   }
}
