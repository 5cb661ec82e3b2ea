package com.cyverex.gameapi.util;

/**
 * Receives the responses of GameAPI: the response id and its JSON text (null when there is
 * none).
 */
public interface ActionListener {
	void onAction(int responseId, String data);
}
