package com.zaltero.ninemonth.bookstore.parsexml.entry.link;


/**
 * The link object the feed handlers create.
 */
public class LengthLink extends AbstrLengthLink {


}
