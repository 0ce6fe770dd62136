/*
 * Plain stand-in for the MathJax payload that the reader injects (as /readium_MathJax.js) into
 * content documents holding MathML: it typesets nothing and leaves MathML to the WebView.
 */
window.MathJax = window.MathJax || {};
