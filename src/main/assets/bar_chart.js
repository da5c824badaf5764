// The bar chart of the sleep and sport record pages; each page sets barColor before loading it.
// Called by the app: cate is a JSON array of x labels, series a JSON array of {name, data}.
function setContactInfo(cate, series) {
	var labels = JSON.parse(cate || "[]");
	var s = (JSON.parse(series || "[]")[0]) || {};
	var data = s.data || [];
	document.getElementById("name").textContent = s.name || "";
	var w = 320, h = 180;
	try { w = healthChart.getW(); h = healthChart.getH(); } catch (e) { w = window.innerWidth || w; }
	var cv = document.getElementById("chart");
	cv.width = w; cv.height = h;
	var g = cv.getContext("2d");
	g.clearRect(0, 0, w, h);
	var max = 0;
	for (var i = 0; i < data.length; i++) { max = Math.max(max, data[i] || 0); }
	if (max <= 0) { max = 1; }
	var n = Math.max(data.length, 1), step = w / n, base = h - 16;
	for (var j = 0; j < data.length; j++) {
		var bh = (data[j] || 0) / max * (base - 14);
		g.fillStyle = barColor;
		g.fillRect(j * step + step * 0.2, base - bh, step * 0.6, bh);
		g.fillStyle = "#333";
		g.textAlign = "center";
		g.fillText(String(data[j]), j * step + step / 2, base - bh - 2);
		g.fillText(labels[j] || "", j * step + step / 2, h - 4);
	}
}
