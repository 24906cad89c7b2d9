/*
 * An empty package-private final class that declares no members.
 */
package org.sybelor.browser.editor;

final class TokenTypes {}
