/*
 * Empty abstract base type, held by AnnotDocument as mVDraw.
 */
package com.Zaltero.Mobile.Component.Core;

abstract public class AnnotDrawView {

}
