{"status":200,"data":{"words":["demo","movie","music"]}}
