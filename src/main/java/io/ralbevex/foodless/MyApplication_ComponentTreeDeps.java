/*
 * Empty marker class with no members or behavior of its own.
 */
package io.ralbevex.foodless;

public final class MyApplication_ComponentTreeDeps {
}
