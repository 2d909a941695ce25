/*
 * Serializable type that declares no fields or methods of its own.
 */
package com.valrania.entity;

import java.io.Serializable;

public class Information implements Serializable {
}
