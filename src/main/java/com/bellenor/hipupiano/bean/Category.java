package com.bellenor.hipupiano.bean;

/**
 * A category of books, as kept by MmApplication. No member of it is used yet.
 */
public class Category {
}
