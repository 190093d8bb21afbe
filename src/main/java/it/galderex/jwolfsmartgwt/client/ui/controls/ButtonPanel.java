/*
 * Builds a Smart GWT layout that stacks buttons vertically or horizontally. The constructor
 * creates one button for each requested IBasicButtons entry through createButton, using the
 * entry's name as the id. Each button goes into the layout through the shell's profileCanvas, and
 * the five BasicButtons are also kept in fields for their getters. createButton picks the widget
 * class from ButtonType and sets a profilation id made of the panel prefix plus the id. ImgButtons
 * are sized by the panel's IconStyle.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.menu.IconMenuButton;

import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.ui.controls.IBasicButtons;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Questa classe consente di creare rapidamente una layout contenente {@link ImgButton} in maniera predefinita, in modo da facilitarne l'uso
 * <br/>
 * </br>
 * 
 */
public class ButtonPanel extends Layout {
	/**
	 * The five standard buttons. Each pairs a name, which becomes the id suffix in createButton,
	 * with a translated title from SmartGWTClientHelper.T and an icon path from ImageBundle. The
	 * titles are read once, when the enum class is initialized.
	 */
	public static enum BasicButtons implements IBasicButtons {
		REFRESH("refresh", SmartGWTClientHelper.T.refresh(), ImageBundle.REFRESH.path()), DETAIL("detail",
				SmartGWTClientHelper.T.detail(), ImageBundle.INFO.path()), INSERT("insert",
						SmartGWTClientHelper.T.insert(), ImageBundle.INSERT.path()), UPDATE("update",
								SmartGWTClientHelper.T.update(),
				ImageBundle.EDIT.path()), DELETE("delete", SmartGWTClientHelper.T.delete(),
						ImageBundle.DELETE.path());
		
		private String name;
		private String title;
		private String iconPath;
		
		private BasicButtons(String name, String title, String iconPath) {
			this.name = name;
			this.title = title;
			this.iconPath = iconPath;
		}
		
		@Override
		public String getName() {
			return name;
		}
		
		@Override
		public String getTitle() {
			return title;
		}
		
		@Override
		public String getIconPath() {
			return iconPath;
		}
		
	}
	
	public static enum Orientation {
		HORIZONTAL, VERTICAL
	}
	
	public static enum IconStyle {
		SMALL, MEDIUM, LARGE, EXTRALARGE
	}
	
	/**
	 * Any type not matched in createButton, including null, falls through to IBUTTON.
	 */
	public static enum ButtonType {
		IMGBUTTON, IBUTTON, IMENUBUTTON, BUTTON
	}
	
	private Orientation orientation;
	private IconStyle iconStyle;
	private Canvas refreshButton;
	private Canvas detailButton;
	private Canvas insertButton;
	private Canvas updateButton;
	private Canvas deleteButton;
	/**
	 * After the constructor this is either empty or ends with a dot.
	 */
	private String buttonNamePrefix;
	
	public ButtonPanel(Orientation orientation, IconStyle iconStyle, IBasicButtons... buttons) {
		this(null, orientation, iconStyle, buttons);
	}
	
	public ButtonPanel(String buttonNamePrefix, Orientation orientation, IconStyle iconStyle,
			IBasicButtons... buttons) {
		this(buttonNamePrefix, orientation, iconStyle, ButtonType.IMGBUTTON, buttons);
	}
	
	public ButtonPanel(String buttonNamePrefix, Orientation orientation, IconStyle iconStyle, ButtonType buttonType,
			IBasicButtons... buttons) {
		super();
		this.orientation = orientation;
		this.iconStyle = iconStyle;
		
		// Setting scClassName chooses how members are stacked. A vertical panel sizes its width to
		// its content and fills the available height; a horizontal one does the reverse.
		if (orientation == Orientation.VERTICAL) {
			scClassName = "VLayout";
			setAutoWidth();
			setHeight100();
		} else {
			scClassName = "HLayout";
			setWidth100();
			setAutoHeight();
		}
		
		setMargin(2);
		setMembersMargin(8);
		setPadding(0);
		
		// Normalizes the prefix so it can be joined directly to an id. For example, "grid" becomes
		// "grid.", "grid." stays as it is, and null or "" become "". getUiElementId("refresh")
		// then gives "grid.refresh".
		if (buttonNamePrefix == null || buttonNamePrefix.isEmpty())
			buttonNamePrefix = "";
		else if (buttonNamePrefix.charAt(buttonNamePrefix.length() - 1) != '.')
			buttonNamePrefix += '.';
		this.buttonNamePrefix = buttonNamePrefix;
		
		// A null array adds no buttons. Buttons appear in argument order. If the same entry is
		// passed twice, two buttons are added and the field keeps the second.
		if (buttons != null) {
			for (IBasicButtons button : buttons) {
				Canvas createdButton = createButton(buttonType, button.getName(), button.getIconPath(),
						button.getTitle());
				addButton(createdButton);
				doButtonAssign(button, createdButton);
			}
		}
	}
	
	/**
	 * Matches by identity against the five BasicButtons constants only. Other IBasicButtons
	 * implementations are still added to the panel but are not stored; subclasses can override
	 * this to record them.
	 */
	protected void doButtonAssign(IBasicButtons button, Canvas createdButton) {
		if (button == BasicButtons.REFRESH) {
			refreshButton = createdButton;
		} else if (button == BasicButtons.DETAIL) {
			detailButton = createdButton;
		} else if (button == BasicButtons.INSERT) {
			insertButton = createdButton;
		} else if (button == BasicButtons.UPDATE) {
			updateButton = createdButton;
		} else if (button == BasicButtons.DELETE) {
			deleteButton = createdButton;
		}
	}
	
	/**
	 * The widget actually added is whatever profileCanvas returns for the button, not necessarily
	 * the button itself.
	 */
	public void addButton(Canvas button) {
		addMember(Application.getShell().profileCanvas(button));
	}
	
	public void addButton(Canvas button, int position) {
		addMember(Application.getShell().profileCanvas(button), position);
	}
	
	public void addButtons(Canvas... buttons) {
		for (Canvas button : buttons) {
			addButton(button);
		}
	}
	
	/**
	 * The spacer is vertical when the panel is vertical, so it takes space along the stacking
	 * direction.
	 */
	public Canvas createSpacer(String size) {
		return SmartGWTClientHelper.createSpacer(size, orientation == Orientation.VERTICAL);
	}
	
	/**
	 * Plain concatenation: a null elementName yields prefix + "null", e.g. "grid.null".
	 */
	protected String getUiElementId(String elementName) {
		return buttonNamePrefix + elementName;
	}
	
	/**
	 * Both deprecated overloads pass a null id, so their profilation id ends in "null".
	 */
	@Deprecated
	public Canvas createButton(String icon, String text) {
		return createButton(ButtonType.IMGBUTTON, null, icon, text);
	}
	
	@Deprecated
	public Canvas createButton(ButtonType type, String icon, String text) {
		return createButton(type, null, icon, text);
	}
	
	public Canvas createButton(String id, String icon, String text) {
		return createButton(ButtonType.IMGBUTTON, id, icon, text);
	}
	
	/**
	 * Crea un pulsante del tipo specificato.
	 * 
	 * @param type
	 *            Il tipo del pulsante da creare.
	 * @param id
	 *            Identificativo del pulsante, preceduto dal prefisso del pannello.
	 * @param icon
	 *            Icona da associare al pulsante.
	 * @param text
	 *            Titolo del pulsante (tooltip per IMGBUTTON).
	 * @return Il pulsante desiderato sottoforma di widget.
	 */
	public Canvas createButton(ButtonType type, String id, String icon, String text) {
		// IMGBUTTON, IMENUBUTTON and BUTTON have their own factories; every other case gets an
		// IButton.
		Canvas ret;
		if (type == ButtonType.IMGBUTTON) {
			ret = createImgButton(icon, text);
		} else if (type == ButtonType.IMENUBUTTON) {
			ret = createIMenuButton(icon, text);
		} else if (type == ButtonType.BUTTON) {
			ret = createStandardButton(icon, text);
		} else {
			ret = createIButton(icon, text);
		}
		// Applied to every type, after the widget has been built.
		SmartGWTClientHelper.setProfilationID(ret, getUiElementId(id));
		return ret;
	}
	
	/**
	 * Crea un pulsante standard di tipo {@link Button}.
	 * 
	 * @param icon
	 *            Icona da associare al pulsante.
	 * @param text
	 *            Titolo del pulsante.
	 * @return Il pulsante desiderato sottoforma di widget.
	 */
	protected Canvas createStandardButton(String icon, String text) {
		// Unlike the other factories, this one keeps the rollover, down and disabled states
		// visible, so the button reacts to the pointer.
		Button button = new Button();
		button.setShowSelectedIcon(false);
		button.setShowRollOver(true);
		button.setShowDisabled(true);
		button.setShowRollOverIcon(false);
		button.setShowDown(true);
		button.setShowDownIcon(false);
		button.setShowFocused(false);
		button.setShowFocusedIcon(false);
		button.setIcon(icon);
		button.setHoverWrap(false);
		button.setTitle(text);
		return button;
	}
	
	/**
	 * Rollover, down and focus states are all turned off, so the button looks the same under
	 * interaction; the title is shown as its text.
	 */
	protected Canvas createIMenuButton(String icon, String text) {
		IconMenuButton button = new IconMenuButton();
		button.setShowSelectedIcon(false);
		button.setShowRollOver(false);
		button.setShowRollOverIcon(false);
		button.setShowDown(false);
		button.setShowDownIcon(false);
		button.setShowFocused(false);
		button.setShowFocusedIcon(false);
		button.setIcon(icon);
		button.setHoverWrap(false);
		button.setTitle(text);
		return button;
	}
	
	/**
	 * Same settings as the menu button, but built on IButton.
	 */
	protected Canvas createIButton(String icon, String text) {
		IButton button = new IButton();
		button.setShowSelectedIcon(false);
		button.setShowRollOver(false);
		button.setShowRollOverIcon(false);
		button.setShowDown(false);
		button.setShowDownIcon(false);
		button.setShowFocused(false);
		button.setShowFocusedIcon(false);
		button.setIcon(icon);
		button.setHoverWrap(false);
		button.setTitle(text);
		return button;
	}
	
	/**
	 * Crea un pulsante di tipo {@link ImgButton}, dimensionato in base allo stile delle icone. Applica una stilizzazione predefinita.
	 * 
	 * @param icon
	 *            Icona da associare al pulsante.
	 * @param tooltip
	 *            Tooltip del pulsante.
	 * @return Il pulsante desiderato sottoforma di widget.
	 */
	protected Canvas createImgButton(String icon, String tooltip) {
		ImgButton button = new ImgButton();
		// Gives the button a square size in pixels: SMALL 16, MEDIUM 24, LARGE 32, EXTRALARGE 48.
		// A null iconStyle makes the switch throw a NullPointerException.
		switch (iconStyle) {
		case SMALL:
			button.setWidth(16);
			button.setHeight(16);
			break;
		case MEDIUM:
			button.setWidth(24);
			button.setHeight(24);
			break;
		case LARGE:
			button.setWidth(32);
			button.setHeight(32);
			break;
		case EXTRALARGE:
			button.setWidth(48);
			button.setHeight(48);
			break;
		}
		button.setShowSelectedIcon(false);
		button.setShowRollOver(false);
		button.setShowRollOverIcon(false);
		button.setShowDown(false);
		button.setShowDownIcon(false);
		button.setShowFocused(false);
		button.setShowFocusedIcon(false);
		// The icon is the button's whole image, set through setSrc rather than setIcon, and no
		// title is set.
		button.setSrc(icon);
		button.setHoverWrap(false);
		button.setShowDisabled(true);
		// The text is shown only as a tooltip, and only when it is not null.
		if (tooltip != null)
			button.setTooltip(tooltip);
		return button;
	}
	
	public Orientation getOrientation() {
		return orientation;
	}
	
	public IconStyle getIconStyle() {
		return iconStyle;
	}
	
	/**
	 * Returns null when REFRESH was not among the constructor's buttons; the other four button
	 * getters behave the same way for their own entries.
	 */
	public Canvas getRefreshButton() {
		return refreshButton;
	}
	
	public Canvas getDetailButton() {
		return detailButton;
	}
	
	public Canvas getInsertButton() {
		return insertButton;
	}
	
	public Canvas getUpdateButton() {
		return updateButton;
	}
	
	public Canvas getDeleteButton() {
		return deleteButton;
	}
}
