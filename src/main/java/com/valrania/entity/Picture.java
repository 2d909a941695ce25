/*
 * Serializable type with no fields or methods of its own declared.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Picture implements Serializable {
}
