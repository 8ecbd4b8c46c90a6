/*
 * Stack of beans tied to one SAX element, kept in an ArrayList whose top is at index 0; push and
 * pop both work at that front position.
 */
package com.evtato.android.bean.xml;

import android.sax.Element;

import java.util.ArrayList;

public class Context<E> extends ArrayList<E> {

	private static final long serialVersionUID = -4253518722129069252L;
	private final Element element;
	
	public Context(Element element) {
		this.element = element;
	}

	/**
	 * Returns the top bean; with nothing pushed, get(0) throws IndexOutOfBoundsException.
	 */
	public E currentContext() {
		return get(0);
	}

	void pushContext(E e) {
		add(0, e);
	}

	E popContext() {
		return remove(0);
	}

	Element getElement() {
		return element;
	}
}
