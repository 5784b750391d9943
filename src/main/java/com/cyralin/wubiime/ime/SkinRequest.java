/*
 * An HttpRequest for the given url that also carries a DrawableFactory reference.
 */
package com.cyralin.wubiime.ime;

import com.cyralin.framework.http.request.HttpRequest;

class SkinRequest extends HttpRequest {
	final DrawableFactory drawableFactory;

	public SkinRequest(DrawableFactory drawableFactory, String url) {
		super(url);
		this.drawableFactory = drawableFactory;
	}
}
