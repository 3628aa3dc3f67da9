/*
 * Builds a fixed-size dialog with six sample buttons, OK and NG buttons and a titled status panel.
 * Every button click and the window-close request go through perform(), which passes the ID to the
 * registered callbacks or drops it if none is set. The sample buttons start disabled and are
 * enabled only by setStatusActive(). Closing the window does not hide it, so the callbacks decide
 * what happens next.
 */
package jpos.toshibatec.posprinter.checkhealth;

import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;

/**
 * Interactive CheckHealth dialog of the POS printer. Each button hands its ID to the callbacks:
 * 0 sample text, 1 line of 'H', 2 feed, 3 cut, 4 bitmap, 5 two-sided sample, -1 OK,
 * -2 NG (close with error), -3 window closed (close with success).
 */
public class POSPrinterCheckHealthDialog extends JDialog {

	/**
	 * The array length sets the number of sample buttons and their IDs. The layout loop pairs
	 * index i with i + 1, so an odd length would throw ArrayIndexOutOfBoundsException.
	 */
	private static final String[] SAMPLE_NAMES = { "Sample Text", "'H' Line", "Feed", "Cut", "Bitmap", "Two-Sided" };

	/**
	 * Null until setCallbacks runs, so any click before that is ignored.
	 */
	private IDialogCallBacks callbacks = null;
	private JButton[] sampleButtons = new JButton[SAMPLE_NAMES.length];
	private JButton okButton;
	private JButton ngButton;
	private JLabel statusLabel;
	private JPanel statusPanel;

	public POSPrinterCheckHealthDialog(Frame parent, boolean modal) {
		super(parent, modal);
		setTitle("POSPrinter Interactive CheckHealth");
		initComponents();
	}

	public void setCallbacks(IDialogCallBacks callbacks) {
		this.callbacks = callbacks;
	}

	/**
	 * Shows the printer status (empty: ready) and makes the sample buttons active.
	 */
	public void setStatusActive(String status) {
		// A null status throws NullPointerException before any button is enabled.
		this.statusLabel.setText(status.length() == 0 ? "Ready" : status);
		for (int i = 0; i < this.sampleButtons.length; i++) {
			this.sampleButtons[i].setEnabled(true);
		}
	}

	/**
	 * Shows the status after a sample print (empty: ready).
	 */
	public void setStatusIdle(String status) {
		// Updates only the label; the enabled state of the buttons is left as it was.
		this.statusLabel.setText(status.length() == 0 ? "Ready" : status);
	}

	private void perform(int buttonID) {
		if (this.callbacks != null) {
			this.callbacks.btnPerformed(buttonID);
		}
	}

	private void initComponents() {
		// The close request only sends -3 through perform(), so the dialog stays open unless the
		// callbacks hide or dispose it.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		for (int i = 0; i < this.sampleButtons.length; i++) {
			// The final copy gives each anonymous listener its own index: the third button always
			// sends 2.
			final int buttonID = i;
			this.sampleButtons[i] = new JButton(SAMPLE_NAMES[i]);
			this.sampleButtons[i].setEnabled(false);
			this.sampleButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					perform(buttonID);
				}
			});
		}
		this.okButton = new JButton("OK");
		this.okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				perform(-1);
			}
		});
		this.ngButton = new JButton("NG");
		this.ngButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				perform(-2);
			}
		});
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				perform(-3);
			}
		});

		this.statusLabel = new JLabel("");
		this.statusPanel = new JPanel();
		this.statusPanel.setBorder(BorderFactory.createTitledBorder(null, "Printer Status", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("MS UI Gothic", 0, 12), new Color(0, 0, 0)));
		GroupLayout panelLayout = new GroupLayout(this.statusPanel);
		this.statusPanel.setLayout(panelLayout);
		panelLayout.setHorizontalGroup(panelLayout.createParallelGroup(GroupLayout.LEADING).add(panelLayout.createSequentialGroup().add(20, 20, 20).add(this.statusLabel).addContainerGap(20, Short.MAX_VALUE)));
		panelLayout.setVerticalGroup(panelLayout.createParallelGroup(GroupLayout.LEADING).add(panelLayout.createSequentialGroup().addContainerGap().add(this.statusLabel, -1, 21, Short.MAX_VALUE).addContainerGap()));

		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		GroupLayout.ParallelGroup left = layout.createParallelGroup(GroupLayout.LEADING);
		GroupLayout.ParallelGroup right = layout.createParallelGroup(GroupLayout.LEADING);
		GroupLayout.SequentialGroup rows = layout.createSequentialGroup().add(20, 20, 20);
		// Steps by two so that each row holds one pair: 0 and 1, 2 and 3, 4 and 5, with even IDs
		// in the left column.
		for (int i = 0; i < this.sampleButtons.length; i += 2) {
			left.add(this.sampleButtons[i], -2, 130, -2);
			right.add(this.sampleButtons[i + 1], -2, 130, -2);
			rows.add(layout.createParallelGroup(GroupLayout.BASELINE).add(this.sampleButtons[i]).add(this.sampleButtons[i + 1])).add(10, 10, 10);
		}
		rows.add(10, 10, 10).add(this.statusPanel, -2, -1, -2).add(20, 20, 20)
				.add(layout.createParallelGroup(GroupLayout.BASELINE).add(this.okButton, -2, 40, -2).add(this.ngButton, -2, 40, -2)).add(20, 20, 20);
		// The two columns take 130 + 30 + 130 = 290 pixels, matching the 290-pixel status panel
		// and the OK and NG row.
		layout.setHorizontalGroup(layout.createSequentialGroup().add(30, 30, 30)
				.add(layout.createParallelGroup(GroupLayout.LEADING)
						.add(layout.createSequentialGroup().add(left).add(30, 30, 30).add(right))
						.add(this.statusPanel, -2, 290, -2)
						.add(layout.createSequentialGroup().add(this.okButton, -2, 130, -2).add(30, 30, 30).add(this.ngButton, -2, 130, -2)))
				.addContainerGap(30, Short.MAX_VALUE));
		layout.setVerticalGroup(rows);
		// pack() runs after both layouts are set so the size is computed from them, and then the
		// dialog is centred on the screen.
		pack();
		setLocationRelativeTo(null);
		setResizable(false);
	}
}
