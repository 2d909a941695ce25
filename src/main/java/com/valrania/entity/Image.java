/*
 * Serializable type that has no fields or methods of its own.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Image implements Serializable {
}
