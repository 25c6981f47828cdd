/*
 * Package-private holder of two public int fields, low and high, unchecked.
 */
package com.bellenor.hipupiano.bean;

class PairInt {
    public int low;
    public int high;
}
