package hu.quanozo.xbmc.scraper.model;

import javax.swing.DefaultComboBoxModel;

/**
 * Model of the conditions a {@code RegExp} can depend on. The editor lists none yet, so its
 * combo stays empty and disabled.
 */
public class ConditionsModel extends DefaultComboBoxModel<String> {

    private static final long serialVersionUID = 3316470287160398421L;
}
