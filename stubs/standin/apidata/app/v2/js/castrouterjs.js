// Cast-router script bundle as served by the stand-in API server (downsource.php?n=castrouterjs).
// It tells the app, through the CASTAPI bridge, whether the page has a <video> tag.
(function () {
  if (!window.CASTAPI) return;
  CASTAPI.onFindVideoTagResult(document.getElementsByTagName('video').length > 0);
})();
