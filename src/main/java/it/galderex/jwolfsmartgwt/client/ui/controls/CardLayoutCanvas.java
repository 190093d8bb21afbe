package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.types.AnimationEffect;
import com.smartgwt.client.widgets.Canvas;

import java.util.Collection;
import java.util.HashMap;

/**
 * Un {@link Canvas} che implementa il funzionamento di un <i>CardLayout</i> stile <i>Java Swing</i>.<br/>
 * Al suo interno possono essere mostrate degli altri {@link Canvas} associati univocamente ad delle chiavi (sotto forma di oggetti).
 * 
 */
public class CardLayoutCanvas extends Canvas {
	protected HashMap<Object, Canvas> cards = null;
	private Canvas currentCard = null;
	
	public CardLayoutCanvas() {
		cards = new HashMap<Object, Canvas>();
	}
	
	/**
	 * Aggiunge un {@link Canvas} alla card.
	 * 
	 * @param key
	 *            La chiave da utilizzare per la visualizzzazione.
	 * @param card
	 *            Il {@link Canvas} da aggiungere.
	 */
	public void addCard(Object key, Canvas card) {
		// The most recently added card becomes current without showCard: it keeps its own visibility
		// and other cards are not hidden.
		addChild(card);
		// Adding a card with an existing key replaces it in the map, but the old canvas stays a
		// child.
		cards.put(key, card);
		currentCard = card;
	}
	
	/**
	 * Mostra una specifica card.
	 * 
	 * @param key
	 *            La chiave univoca con la quale si desidera mostrare il contenuto.
	 */
	public void showCard(Object key) {
		// Every card other than the requested one is hidden; if the key is unknown all cards are
		// hidden and the current card stays the same. A null key throws.
		for (Object cardKey : cards.keySet()) {
			Canvas card = cards.get(cardKey);
			if (key.equals(cardKey)) {
				card.animateShow(AnimationEffect.FADE);
				currentCard = card;
			} else {
				card.hide();
			}
		}
	}
	
	public Canvas getCurrentCard() {
		return currentCard;
	}
	
	public Canvas getCard(Object key) {
		return cards.get(key);
	}
	
	public Collection<Canvas> getCards() {
		return cards.values();
	}
	
	public boolean containsCard(Object key) {
		return cards.containsKey(key);
	}
}
