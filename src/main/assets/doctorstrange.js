// Placeholder for the cast script bundle the app ships (not in the repository). JsScriptManager
// serves it to pages until downsource.php hands out a newer bundle, which replaces it in filesDir.
(function () {
  if (!window.CASTAPI) return;
  CASTAPI.onFindVideoTagResult(document.getElementsByTagName('video').length > 0);
})();
