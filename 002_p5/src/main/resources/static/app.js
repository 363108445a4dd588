// Play5 player: starts the video at its resume position and reports the position to the
// server every few seconds (POST /api/mcp for a movie, /api/tvcp for a TV episode).
(function () {
	var video = document.getElementById('player');
	if (!video) {
		return;
	}
	var resume = parseInt(video.dataset.resume || '0', 10);
	video.addEventListener('loadedmetadata', function () {
		if (resume > 0) {
			video.currentTime = resume;
		}
	});
	if (!video.dataset.api || !video.dataset.id) {
		return;
	}
	var last = -1;
	setInterval(function () {
		var t = Math.floor(video.currentTime);
		if (t === last) {
			return;
		}
		last = t;
		fetch(video.dataset.api, {
			method: 'POST',
			headers: { 'Content-Type': 'application/json' },
			body: JSON.stringify({ episodeId: parseInt(video.dataset.id, 10), timeIndex: t })
		});
	}, 5000);
})();
