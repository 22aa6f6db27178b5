// Stand-in for the host IDE's PropertiesHeader: a header panel with an icon, a big and a small line of text.
package com.alvino.ifxstudio.api.workspace;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PropertiesHeader extends JPanel {
    private final JLabel bigLabel = new JLabel();
    private final JLabel smallLabel = new JLabel();
    private final JLabel iconLabel = new JLabel();

    public PropertiesHeader() {
        super(new BorderLayout(8, 0));
        bigLabel.setFont(bigLabel.getFont().deriveFont(Font.BOLD, bigLabel.getFont().getSize2D() + 4f));
        JPanel texts = new JPanel(new GridLayout(2, 1));
        texts.setOpaque(false);
        texts.add(bigLabel);
        texts.add(smallLabel);
        add(iconLabel, BorderLayout.WEST);
        add(texts, BorderLayout.CENTER);
        setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));
    }

    public void setBigText(String text) { bigLabel.setText(text); }

    public void setSmallText(String text) { smallLabel.setText(text); }

    public void setIcon(Icon icon) { iconLabel.setIcon(icon); }
}
