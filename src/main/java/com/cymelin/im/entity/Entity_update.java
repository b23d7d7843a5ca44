/*
 * A class with no fields or methods beyond the implicit default constructor.
 */
package com.cymelin.im.entity;

public class Entity_update{
}
