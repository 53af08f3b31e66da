// Stand-in for the game client's report defaults: the widget holding the report form's default looks.
final class ReportDefaults {
    static Widget widget = new Widget();
}
