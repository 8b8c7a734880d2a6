/*
 * Abstract base whose subclasses report their kind as an int from getType; the four TYPE_RECOMMAND
 * constants hold the codes 1 to 4.
 */
package com.org.meiqireferrer.model;

public abstract class BaseHomeRecommand {

    public static final int TYPE_RECOMMAND_SUIT = 1;
    public static final int TYPE_RECOMMAND_GOODS = 2;
    public static final int TYPE_RECOMMAND_SUIT_HEADER = 3;
    public static final int TYPE_RECOMMAND_GOODS_HEADER = 4;

    public abstract int getType();
}
