// Stand-in for the game client's buttons: makes 20 by 30 arrow buttons.
final class Buttons {
    static Widget arrow(boolean right) {
        Widget arrow = new Widget();
        arrow.setBounds(true, 20, 0, 0, 30);
        arrow.text = right ? ">" : "<";
        arrow.font = UiFonts.bold;
        arrow.alignX = 1;
        arrow.alignY = 1;
        arrow.textColor = 0xFFFFFF;
        arrow.hoverTextColor = 0xFFC040;
        arrow.shadowColor = -1;
        arrow.buttonMode = 1;
        return arrow;
    }
}
