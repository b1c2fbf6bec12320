// Stand-in for the maker's social sign-in module (pt.synotor.rxsociallogin), not available here.
package pt.synotor.rxsociallogin.intenal.webview

/** The web view of the web-based (Apple) sign-in; only its handler type is used. */
class EnhanceWebView {
    interface EnhanceWebViewHandler
}
